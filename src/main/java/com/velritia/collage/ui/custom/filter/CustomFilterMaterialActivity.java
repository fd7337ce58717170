package com.velritia.collage.ui.custom.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velritia.collage.filter.FilterGroupInfo;
import com.velritia.collage.filter.FilterManager;
import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collage.ui.main.GroupInfoDetailActivity;
import com.velritia.collage.view.TabItemView;
import com.velritia.collagemaker.R;

/**
 * The filter group library: a tapped group opens its detail, and the group the detail hands back
 * (request 1003, "GroupId") is handed back in turn.
 */
public class CustomFilterMaterialActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CustomFilterMaterialActivity.class), 1003);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_material);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (FilterGroupInfo group : FilterManager.getInstance().getGroupInfos()) {
            TabItemView row = new TabItemView(this);
            TextView name = row.getTitleView();
            name.setText(group.groupName + (FilterManager.getInstance().isGroupAvailable(group.groupId) ? "" : "  ⬇"));
            name.setPadding(name.getPaddingLeft() * 2, name.getPaddingLeft() * 2, 0, name.getPaddingLeft() * 2);
            row.setOnClickListener(v -> GroupInfoDetailActivity.start(this, group, true));
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        ((FrameLayout) findViewById(R.id.fragment_container)).addView(scroll);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
