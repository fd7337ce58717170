/*
 * Hosts the poster grid fragment under a back button and a native banner ad. onCreate sets the
 * layout, then adds the fragment, reusing one restored under its tag, and starts the banner fetch.
 * onDestroy removes the fragment again.
 */
package com.velritia.collage.ui.poster.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import analytics.EventTracker;

import com.vellaria.ad.view.NativeView;
import com.velritia.collage.helpr.AdConfigHelper;
import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collagemaker.R;

public class PosterMaterialActivity extends BaseActivity {

    private static final String TAG = "PosterMaterialActivity";

    private NativeView bannerAd;
    private PosterFlowFragment posterFragment;


    /**
     * The banner view is made visible only when the first ad is shown. setAdId is skipped when no
     * banner id is configured.
     */
    private void initBannerAd() {

        bannerAd = findViewById(R.id.banner_native_view);

        // id
        if (!TextUtils.isEmpty(AdConfigHelper.getInstance().bannerAdmobId)) {
            bannerAd.setAdId("photopickbanner", AdConfigHelper.getInstance().bannerAdmobId);
        }

        // 加载
        bannerAd.fetchAd();
        // The callback is set after fetchAd is called. onFirstShowAd logs the event and shows the
        // view, with a null check on the field.
        bannerAd.setCallback(new NativeView.CallbackAdapter() {
            @Override
            public void onFirstShowAd() {
                EventTracker.logEvent("BannerADShow", "in", "PosterLibrary");
                if (bannerAd != null) {
                    bannerAd.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickedAd() {
                EventTracker.logEvent("BannerADClicked", "in", "PosterLibrary");
            }
        });
    }

    private void addPosterFragment() {
        // A recreated activity already has the restored fragment.
        posterFragment = (PosterFlowFragment) getSupportFragmentManager().findFragmentByTag("posterFragment");
        if (posterFragment != null) {
            return;
        }
        posterFragment = new PosterFlowFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved.
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, posterFragment, "posterFragment")
                .commitAllowingStateLoss();

    }

    private void initViews() {

        findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);

        addPosterFragment();

        // banner
        initBannerAd();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void initData() {

    }


    /**
     * Launches with a plain intent that carries no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PosterMaterialActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_material);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the fragment found or added in addPosterFragment, then drops the field's
        // reference.
        getSupportFragmentManager().beginTransaction().remove(posterFragment).commitAllowingStateLoss();
        posterFragment = null;
    }
}
