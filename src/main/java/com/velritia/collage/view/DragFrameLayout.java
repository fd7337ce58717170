package com.velritia.collage.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/**
 * A frame of the photo editor's image area.
 */
public class DragFrameLayout extends FrameLayout {

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
