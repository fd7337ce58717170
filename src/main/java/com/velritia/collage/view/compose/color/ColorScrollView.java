package com.velritia.collage.view.compose.color;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.velritia.collage.view.StripView;

/**
 * A strip of colour swatches to pick from.
 */
public class ColorScrollView extends StripView {

    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF3949AB, 0xFF1E88E5,
            0xFF00ACC1, 0xFF00897B, 0xFF43A047, 0xFFC0CA33, 0xFFFDD835, 0xFFFB8C00, 0xFFF4511E, 0xFF6D4C41};

    public interface ColorPickListener {
        void onColorSelected(int color, int position);
    }

    private ColorPickListener listener;

    public ColorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rebuild(COLORS.length);
    }

    public void setListener(ColorPickListener listener) {
        this.listener = listener;
    }

    /** Marks the swatch of that colour, or none when the colour is not in the strip. */
    public void setColorSelected(int color) {
        int position = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                position = i;
            }
        }
        select(position);
    }

    @Override
    protected View createCell(int position) {
        View cell = makeCell(new ColorDrawable(COLORS[position]), null);
        cell.setContentDescription(String.format("#%06X", COLORS[position] & 0xFFFFFF));
        return cell;
    }

    @Override
    protected void onCellClicked(int position) {
        select(position);
        if (listener != null) {
            listener.onColorSelected(COLORS[position], position);
        }
    }
}
