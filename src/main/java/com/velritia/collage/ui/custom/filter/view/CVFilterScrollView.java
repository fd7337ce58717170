/*
 * Shows one filter group's filters in a StripView, one cell per filter, each tinted and labelled
 * in the theme colour and, once a thumbnail bitmap is set, showing a preview bitmap made from that
 * thumbnail and the filter. setFilterData and setFilterThumbData each store their input and then
 * rebuild every cell, so they can be called in either order. setThemeColor does not rebuild; it
 * only changes the colour that cells read when they are next created. A click selects the cell
 * first and then reports the filter and its position to the listener, if one is set.
 */
package com.velritia.collage.ui.custom.filter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritia.collage.filter.FilterClickListener;
import com.velritia.collage.filter.FilterInfo;
import com.velritia.collage.view.StripView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.grafika.filter.export.b_2;

/**
 * The filters of one group as a strip, each shown on the thumbnail when there is one, named in
 * the group's colour.
 */
public class CVFilterScrollView extends StripView {

    /**
     * Holds a copy of the list given to setFilterData, so later changes to the caller's list do
     * not reach the strip; it is empty until then.
     */
    private List<FilterInfo> filters = new ArrayList<>();
    private FilterClickListener listener;
    private int themeColor = Color.DKGRAY;
    private Bitmap thumb;

    public CVFilterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(FilterClickListener listener) {
        this.listener = listener;
    }

    public void setThemeColor(String hexColor) {
        try {
            // Color.parseColor throws for null or a malformed string; any such failure falls back
            // to dark grey.
            themeColor = Color.parseColor(hexColor);
        } catch (Exception e) {
            themeColor = Color.DKGRAY;
        }
    }

    public void setFilterData(List<FilterInfo> filters) {
        // The list must not be null; its size becomes the number of cells.
        this.filters = new ArrayList<>(filters);
        rebuild(this.filters.size());
    }

    public void setFilterThumbData(Bitmap thumb) {
        this.thumb = thumb;
        rebuild(filters.size());
    }

    /** Marks the filter with that id. */
    public void setSelectInfoId(int filterId) {
        // If several filters share the id, the last match wins; with no match, -1 is passed to
        // select.
        int position = -1;
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getFilterId() == filterId) {
                position = i;
            }
        }
        select(position);
    }

    @Override
    protected View createCell(int position) {
        FilterInfo filter = filters.get(position);
        LinearLayout cell = makeCell(new ColorDrawable(themeColor), filter.name);
        ((TextView) cell.getChildAt(1)).setTextColor(themeColor);
        // Without a thumbnail the cell keeps the plain theme-colour drawable given to makeCell.
        if (thumb != null) {
            // The branch depends on whether the filter has a glitch program at its current level:
            // if it does, that program is passed with 1f; otherwise the filter's common info and
            // level are used.
            Bitmap preview = filter.getGlitchProgram(filter.getFilterLevel()) != null
                    ? b_2.e(getContext(), thumb, filter.getGlitchProgram(filter.getFilterLevel()), 1f)
                    : b_2.b(getContext(), thumb, filter.getCommonFilterInfo(), filter.getFilterLevel());
            imageOf(cell).setImageDrawable(new BitmapDrawable(getResources(), preview));
        }
        return cell;
    }

    @Override
    protected void onCellClicked(int position) {
        select(position);
        if (listener != null) {
            listener.onFilterClicked(filters.get(position), position);
        }
    }
}
