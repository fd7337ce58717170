/*
 * Shows the shared plain-screen layout with the PIP title, and its back button just finishes the
 * activity; start launches it from any activity with an explicit intent that carries no extras.
 */
package com.velritia.collage.pip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collagemaker.R;

/**
 * The picture-in-picture camera screen: a title and a back button (the app says nothing more of it).
 */
public class PIPCameraActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PIPCameraActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_screen);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.pip);
        // finish returns to whichever activity started this one.
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}
