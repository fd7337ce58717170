/*
 * Shows one tappable cell per PatternInfo in a StripView strip and reports the chosen pattern.
 * setData swaps in the list, drops any selection and has the strip rebuilt with the new count, and
 * createCell draws each cell from drawableOf. A selection can come from a tap, which also notifies
 * the listener, or from setSelectedId, which finds the position by resource id.
 */
package com.velritia.collage.view.compose.framebg;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.velritia.collage.model.PatternInfo;
import com.velritia.collage.view.StripView;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of text backgrounds (gradients or pattern images) to pick from.
 */
public class CollageBGScrollView extends StripView {

    public interface CollageBgListener {
        void onPatternSelected(PatternInfo pattern);
    }

    private List<PatternInfo> patterns = new ArrayList<>();
    private CollageBgListener listener;

    public CollageBGScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<PatternInfo> patterns) {
        // A null list becomes an empty one, so size() and get() never meet null. A non-null list
        // is kept by reference, so the caller's later edits show at the next rebuild.
        this.patterns = patterns == null ? new ArrayList<>() : patterns;
        clearSelection();
        rebuild(this.patterns.size());
    }

    public void setItemClickListener(CollageBgListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(int resId) {
        // The loop does not stop at the first match, so with duplicate ids the last one wins. With
        // resIds [3, 7, 7], asking for 7 selects position 2. No match passes -1 on to select.
        int position = -1;
        for (int i = 0; i < patterns.size(); i++) {
            if (patterns.get(i).resId == resId) {
                position = i;
            }
        }
        select(position);
    }

    /** How a text background looks: its gradient, its image, or its colour. */
    static Drawable drawableOf(PatternInfo pattern) {
        // The checks run in a fixed order: gradient, then icon file, then plain colour. A pattern
        // with both a gradient and an icon shows the gradient.
        if (pattern.gradient != null) {
            return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, pattern.gradient);
        }
        if (pattern.icon != null) {
            // BitmapFactory.decodeFile gives null when the file cannot be decoded, and that null
            // is passed to the drawable as it is.
            return new BitmapDrawable(null, BitmapFactory.decodeFile(pattern.icon));
        }
        return new ColorDrawable(pattern.bgColor);
    }

    @Override
    protected View createCell(int position) {
        View cell = makeCell(drawableOf(patterns.get(position)), null);
        cell.setContentDescription("pattern " + patterns.get(position).resId);
        return cell;
    }

    @Override
    protected void onCellClicked(int position) {
        // The cell is selected before the listener is told. With no listener set, a tap only moves
        // the selection.
        select(position);
        if (listener != null) {
            listener.onPatternSelected(patterns.get(position));
        }
    }
}
