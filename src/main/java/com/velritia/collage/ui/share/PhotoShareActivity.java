/*
 * Shows the image whose Uri start puts in the launching intent's data, and shares that same Uri
 * from the share button.
 */
package com.velritia.collage.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collagemaker.R;

import java.io.File;

/**
 * Shows a saved image with a share button and a back button.
 */
public class PhotoShareActivity extends BaseActivity {

    public static void start(Activity activity, Uri uri) {
        activity.startActivity(new Intent(activity, PhotoShareActivity.class).setData(uri));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_share);
        Uri uri = getIntent().getData();
        ((ImageView) findViewById(R.id.iv_image)).setImageURI(uri);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_share).setOnClickListener(v -> share(uri));
    }

    /** Other apps get the file through the app's file provider. */
    private void share(Uri uri) {
        // A file Uri becomes a content Uri of the provider named after the package plus
        // ".fileprovider", since other apps can't be handed a raw file path; content Uris pass
        // unchanged.
        Uri shared = "file".equals(uri.getScheme())
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(uri.getPath())) : uri;
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, shared)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }
}
