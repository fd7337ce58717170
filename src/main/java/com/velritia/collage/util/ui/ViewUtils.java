package com.velritia.collage.util.ui;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.velritia.collagemaker.R;

public class ViewUtils {

    /** A download bar from 0 to 100 in the app's colour. */
    public static void setupProgressBar(ProgressBar progressBar) {
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(progressBar.getContext(), R.color.main_blue)));
    }
}
