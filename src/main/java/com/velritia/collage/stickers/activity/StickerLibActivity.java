/*
 * Hosts GroupFilterFragment in its container and acts as that fragment's GroupActionListener. When
 * the fragment reports a pick, the ids go back to the activity that called start, and the screen
 * closes.
 */
package com.velritia.collage.stickers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collage.ui.main.fragment.GroupFilterFragment;
import com.velritia.collagemaker.R;

/**
 * The sticker library picked from an editor: its sticker groups; "use" on a group answers request
 * 1001 with the group ("group_key") and its first sticker ("rid_key").
 */
public class StickerLibActivity extends BaseActivity implements GroupFilterFragment.GroupActionListener {

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, StickerLibActivity.class), 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_material);
        // The back button finishes without setResult, so the caller gets RESULT_CANCELED.
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        // After a recreation the fragment manager already restores the fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, GroupFilterFragment.newInstance(0)).commit();
        }
    }

    @Override
    public void onPickPhoto(int groupId, int resId) {
        setResult(RESULT_OK, new Intent().putExtra("group_key", groupId).putExtra("rid_key", resId));
        finish();
    }
}
