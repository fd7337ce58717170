package com.velritia.collage.ui.custom.filter.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.velritia.collage.filter.FilterGroupInfo;
import com.velritia.collage.filter.FilterManager;
import com.velritia.collage.view.StripView;
import com.velritia.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter groups as a strip, a group not yet usable marked so, and a last cell that opens
 * the filter library.
 */
public class CVFilterFolderScrollView extends StripView {

    public interface FolderItemListener {
        void onFilterGroupClicked(FilterGroupInfo group);

        void onCustomFilterClicked();
    }

    private List<FilterGroupInfo> groups = new ArrayList<>();
    private FolderItemListener listener;

    public CVFilterFolderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rebuild(1);
    }

    public void setItemClickListener(FolderItemListener listener) {
        this.listener = listener;
    }

    public void setGroupInfos(ArrayList<FilterGroupInfo> groups) {
        this.groups = new ArrayList<>(groups);
        refreshData();
    }

    /** Redraws the cells, e.g. after a group became usable. */
    public void refreshData() {
        rebuild(groups.size() + 1);
    }

    public void selectGroup(int groupId) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).groupId == groupId) {
                select(i);
                smoothScrollTo(row.getChildAt(i).getLeft(), 0);
            }
        }
    }

    @Override
    protected View createCell(int position) {
        if (position == groups.size()) {
            return makeCell(new ColorDrawable(getResources().getColor(R.color.button_grey)), getContext().getString(R.string.more));
        }
        FilterGroupInfo group = groups.get(position);
        boolean usable = FilterManager.getInstance().isGroupAvailable(group.groupId);
        View cell = makeCell(null, usable ? group.groupName : group.groupName + " ⬇");
        Glide.with(this).load(group.groupIcon).into(imageOf(cell));
        return cell;
    }

    @Override
    protected void onCellClicked(int position) {
        if (listener == null) {
            return;
        }
        if (position == groups.size()) {
            listener.onCustomFilterClicked();
        } else {
            listener.onFilterGroupClicked(groups.get(position));
        }
    }
}
