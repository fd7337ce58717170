/*
 * Starts the image picker once and routes the picked uri by whether the starting intent has a mode
 * extra: with one it opens PhotoEditActivity, and without one it returns the uri to the caller.
 * Picker results are read through NewPhotoSelectorActivity.pickedUris, and the activity always
 * finishes afterwards.
 */
package com.velritia.collage.ui.photoselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velritia.collage.ui.adjust.PhotoEditActivity;
import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collage.ui.tusdk.custom.TuSdkConfig;

import java.util.ArrayList;

/**
 * Asks the device's photo picker for one photo, then opens the photo editor on it (in the editor
 * that the mode names, with the sticker or font and list given), or for startForResult hands its
 * uri back as "RequestUriString".
 */
public class NewSinglePhotoSelectorActivity extends BaseActivity {

    private static final int REQUEST_PICK = 1;

    public static void start(Activity activity) {
        // Default editor mode, no resource (0) and, through the next overload, list 0.
        start(activity, TuSdkConfig.DEFAULT_MODE, 0);
    }

    public static void start(Activity activity, String mode, int resId) {
        startForPosition(activity, mode, resId, 0);
    }

    public static void startForPosition(Activity activity, String mode, int resId, int listId) {
        activity.startActivity(new Intent(activity, NewSinglePhotoSelectorActivity.class)
                .putExtra(PhotoEditActivity.KEY_MODE, mode).putExtra(PhotoEditActivity.KEY_RES_ID, resId).putExtra(PhotoEditActivity.KEY_LIST_ID, listId));
    }

    public static void startForResult(Activity activity, int requestCode) {
        // Puts no mode extra, which sends the picked uri back as a result instead of opening the
        // editor.
        activity.startActivityForResult(new Intent(activity, NewSinglePhotoSelectorActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the pending picker result is awaited rather than starting the picker
        // again.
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
        if (!photos.isEmpty() && getIntent().hasExtra(PhotoEditActivity.KEY_MODE)) {
            // Copies the starting intent so the mode, resId and list id extras reach the editor,
            // and sets the first picked uri as its data.
            startActivity(new Intent(getIntent()).setClass(this, PhotoEditActivity.class).setData(Uri.parse(photos.get(0))));
        } else if (!photos.isEmpty()) {
            // On cancel or an empty pick no result is set, so a startForResult caller receives
            // RESULT_CANCELED.
            setResult(RESULT_OK, new Intent().putExtra("RequestUriString", photos.get(0)));
        }
        finish();
    }
}
