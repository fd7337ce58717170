package com.velritia.collage.ui.adjust;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

/**
 * The tone curve area of the photo editor.
 */
public class ToneCurveView extends View {

    public ToneCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
