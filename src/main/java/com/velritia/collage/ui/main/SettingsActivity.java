/*
 * Shows the shared plain-screen layout with the settings title; the back button finishes the
 * activity.
 */
package com.velritia.collage.ui.main;

import android.os.Bundle;
import android.widget.TextView;

import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collagemaker.R;

/**
 * The settings screen: a title and a back button (the app names no options).
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_screen);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.settings);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}
