package com.velritia.collage.stickers.activity;

import android.app.Activity;
import android.content.Intent;

import com.velritia.collage.ui.common.BaseActivity;

/**
 * The sticker library picked from an editor; it answers request 1001 with "group_key" and
 * "rid_key".
 */
public class StickerLibActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, StickerLibActivity.class), 1001);
    }
}
