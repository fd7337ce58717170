package com.velritia.collage.util.ui;

import android.view.View;

public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T castView(View view) {
        return (T) view;
    }
}
