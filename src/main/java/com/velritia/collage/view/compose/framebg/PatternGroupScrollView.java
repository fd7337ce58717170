/*
 * Shows one cell per PatternGroupInfo, labelled with the group's name, and reports taps with the
 * cell's on-screen offset. createCell chooses each cell's picture: a colour swatch, the group's
 * first background, or its icon loaded with Glide. onCellClicked records the tapped position,
 * which getClickIndex returns, then passes the listener the group and the cell's left edge minus
 * the scroll plus its top edge. refreshItem and setData both rebuild the whole strip.
 */
package com.velritia.collage.view.compose.framebg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.velritia.collage.model.PatternGroupInfo;
import com.velritia.collage.view.StripView;
import com.velritia.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of text-background groups: colours, gradients and pattern sets. A tap reports the
 * group with the tapped cell's position in this strip.
 */
public class PatternGroupScrollView extends StripView {

    public interface PatternGroupListener {
        void onPatternGroupSelected(PatternGroupInfo group, int[] offset);
    }

    private List<PatternGroupInfo> groups = new ArrayList<>();
    private PatternGroupListener listener;
    /**
     * This is set only by onCellClicked and stays 0 until the first tap.
     */
    private int clickIndex;

    public PatternGroupScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<PatternGroupInfo> groups) {
        // Unlike the background strip, this does not clear the selection, so a selected position
        // stays in place across new data.
        this.groups = groups == null ? new ArrayList<>() : groups;
        rebuild(this.groups.size());
    }

    public void setItemClickListener(PatternGroupListener listener) {
        this.listener = listener;
    }

    public void setPositionSelected(int position) {
        select(position);
    }

    /** The position of the last tapped group. */
    public int getClickIndex() {
        return clickIndex;
    }

    /** Redraws the cells (every one, whatever the position), e.g. after a download state changed. */
    public void refreshItem(int position) {
        // The position is ignored, and all cells are rebuilt from the current list.
        rebuild(groups.size());
    }

    @Override
    protected View createCell(int position) {
        PatternGroupInfo group = groups.get(position);
        // A download in progress shows " …" whatever else is true. Otherwise only a group that is
        // both not local and VIP gets " (AD)". A non-local VIP group named "Dots" reads "Dots
        // (AD)".
        String label = group.groupName + (group.isDownloading ? " …" : !group.isLocal() && group.isVip() ? " (AD)" : "");
        View cell = makeCell(null, label);
        // A colour group shows a main_blue swatch. A group with no icon but with backgrounds shows
        // its first background. Every other group, including one with no icon and no backgrounds,
        // goes to Glide.
        if (group.isColor()) {
            imageOf(cell).setImageDrawable(new ColorDrawable(getResources().getColor(R.color.main_blue)));
        } else if (group.icon == null && !group.getBgInfos().isEmpty()) {
            imageOf(cell).setImageDrawable(CollageBGScrollView.drawableOf(group.getBgInfos().get(0)));
        } else {
            Glide.with(this).load(group.icon).into(imageOf(cell));
        }
        return cell;
    }

    @Override
    protected void onCellClicked(int position) {
        clickIndex = position;
        View cell = row.getChildAt(position);
        if (listener != null) {
            // The x value is the cell's left edge less the strip's horizontal scroll, which places
            // it in the visible strip. A cell at left 300 in a strip scrolled by 120 reports x
            // 180. The y value is the cell's top as it stands.
            listener.onPatternGroupSelected(groups.get(position), new int[]{cell.getLeft() - getScrollX(), cell.getTop()});
        }
    }
}
