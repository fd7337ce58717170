package com.velritia.collage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image cell of the editors' lists.
 */
public class StatusImageView extends AppCompatImageView {

    public StatusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
