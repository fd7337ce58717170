/*
 * Opens ACTION_GET_CONTENT for images on first creation and checks the returned uris against the
 * count in the starting intent. A count above 0 sends the photos with the template id to
 * PosterComposeActivity, and a missing count means a collage of 1 to MAX_PHOTOS. The activity
 * always finishes after the picker returns, whether the editor opens or a message is shown.
 */
package com.velritia.collage.ui.photoselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collage.ui.poster.activity.PosterComposeActivity;
import com.velritia.collagemaker.R;

import java.util.ArrayList;

/**
 * Asks the device's photo picker for the photos of a collage or poster and opens the editor on
 * them. A poster takes exactly its template's photo count, a collage 1 to 9 photos; any other
 * choice is refused with a message.
 */
public class NewPhotoSelectorActivity extends BaseActivity {

    private static final String KEY_IMAGE_COUNT = "imageCount";
    private static final String KEY_RES_ID = "resId";
    /**
     * The only request this activity starts; results with any other code are ignored.
     */
    private static final int REQUEST_PICK = 1;
    private static final int MAX_PHOTOS = 9;

    /** Exactly imageCount photos for the template resId. */
    public static void start(Activity activity, int imageCount, int resId) {
        activity.startActivity(new Intent(activity, NewPhotoSelectorActivity.class)
                .putExtra(KEY_IMAGE_COUNT, imageCount).putExtra(KEY_RES_ID, resId));
    }

    /** 1 to 9 photos in the default template for their count. */
    public static void startCollage(Activity activity) {
        activity.startActivity(new Intent(activity, NewPhotoSelectorActivity.class));
    }

    public static void startFreeCollage(Activity activity) {
        startCollage(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launched only on first creation, so a recreated activity waits for the pending picker
        // result instead of opening a second picker.
        if (savedInstanceState == null) {
            // A missing count defaults to MAX_PHOTOS here, so a collage allows multiple selection
            // and a one-photo poster does not.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(KEY_IMAGE_COUNT, MAX_PHOTOS) > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> photos = resultCode == RESULT_OK ? pickedUris(data) : new ArrayList<>();
        // Here a missing count reads as 0, which marks the collage path.
        int wanted = getIntent().getIntExtra(KEY_IMAGE_COUNT, 0);
        // A cancelled pick gives an empty list and fails both checks; for example, 3 photos for a
        // 4-photo poster, or 10 for a collage, also show the message.
        if (wanted > 0 ? photos.size() != wanted : photos.isEmpty() || photos.size() > MAX_PHOTOS) {
            Toast.makeText(this, wanted > 0 ? getString(R.string.pick_photos_exactly, wanted)
                    : getString(R.string.pick_photos_range, MAX_PHOTOS), Toast.LENGTH_LONG).show();
        } else if (wanted > 0) {
            // The editor reads the uris from "CollageIds" and the template from "post_resid"; a
            // missing resId is passed on as 0.
            startActivity(new Intent(this, PosterComposeActivity.class).putStringArrayListExtra("CollageIds", photos)
                    .putExtra("post_resid", getIntent().getIntExtra(KEY_RES_ID, 0)));
        } else {
            PosterComposeActivity.startPosterCompose(this, photos);
        }
        finish();
    }

    /** The uris of a picker result: several as clip data, one as data. */
    static ArrayList<String> pickedUris(Intent data) {
        ArrayList<String> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        // A multi-select result carries its uris in ClipData, which is checked first; only without
        // it is the single data uri used.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri().toString());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData().toString());
        }
        return uris;
    }
}
