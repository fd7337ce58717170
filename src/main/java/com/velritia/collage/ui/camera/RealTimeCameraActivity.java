package com.velritia.collage.ui.camera;

import android.os.Bundle;
import android.widget.TextView;

import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collagemaker.R;

/**
 * The camera screen: a title and a back button (the app says nothing more of it).
 */
public class RealTimeCameraActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_screen);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.camera);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}
