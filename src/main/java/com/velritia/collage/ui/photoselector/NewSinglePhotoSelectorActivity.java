package com.velritia.collage.ui.photoselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velritia.collage.ui.common.BaseActivity;

import java.util.ArrayList;

/**
 * Asks the device's photo picker for one photo and hands its uri back as "RequestUriString".
 */
public class NewSinglePhotoSelectorActivity extends BaseActivity {

    private static final int REQUEST_PICK = 1;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, NewSinglePhotoSelectorActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> photos = resultCode == RESULT_OK ? NewPhotoSelectorActivity.pickedUris(data) : new ArrayList<>();
        if (!photos.isEmpty()) {
            setResult(RESULT_OK, new Intent().putExtra("RequestUriString", photos.get(0)));
        }
        finish();
    }
}
