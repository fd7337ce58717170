package com.velritia.collage.ui.main;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.velritia.collage.model.GroupBaseInfo;
import com.velritia.collage.ui.common.BaseActivity;

/**
 * The detail of a resource group; for a filter group it answers request 1003 with its "GroupId".
 */
public class GroupInfoDetailActivity extends BaseActivity {

    public static void start(Activity activity, GroupBaseInfo group, boolean isFilter) {
        Intent intent = new Intent(activity, GroupInfoDetailActivity.class)
                .putExtra("group", new Gson().toJson(group)).putExtra("isFilter", isFilter);
        if (isFilter) {
            activity.startActivityForResult(intent, 1003);
        } else {
            activity.startActivity(intent);
        }
    }
}
