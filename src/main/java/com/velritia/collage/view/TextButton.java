package com.velritia.collage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text used as a button (the photo editor's step buttons).
 */
public class TextButton extends AppCompatTextView {

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
