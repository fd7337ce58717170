package com.velritia.collage.ui.custom.filter;

import android.app.Activity;
import android.content.Intent;

import com.velritia.collage.ui.common.BaseActivity;

/**
 * The filter group library; it answers request 1003 with the chosen "GroupId".
 */
public class CustomFilterMaterialActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CustomFilterMaterialActivity.class), 1003);
    }
}
