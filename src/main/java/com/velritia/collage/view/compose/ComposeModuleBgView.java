package com.velritia.collage.view.compose;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

/**
 * The background preview of the image-fit screen.
 */
public class ComposeModuleBgView extends View {

    public ComposeModuleBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
