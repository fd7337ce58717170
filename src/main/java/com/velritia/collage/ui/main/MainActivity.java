/*
 * Runs the home screen: a header of feature buttons and a native ad view sits above one list
 * section of recommended groups, filled from saved JSON, a bundled asset or a config value. Each
 * feature button records a pendingAction code and checks the storage permission (plus the camera
 * for camera screens), then opens the screen at once or asks the system. A grant in
 * onRequestPermissionsResult opens the screen named by pendingAction. onResume shows an
 * interstitial after a feature was opened without a permission wait, then resets pendingAction.
 * Back presses may show a rate prompt; otherwise two presses within 2 seconds close the screen.
 */
package com.velritia.collage.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.vellaria.ad.manager.AdBannerView;
import com.vellaria.ad.manager.BidIntersAdManager;
import com.vellaria.ad.view.NativeView;
import com.velritia.collage.helpr.AppPromoteHelper;
import com.velritia.collage.helpr.GroupResParser;
import com.velritia.collage.model.BaseResInfo;
import com.velritia.collage.model.GroupBaseInfo;
import com.velritia.collage.pip.activity.PIPCameraActivity;
import com.velritia.collage.service.material.MaterialManager;
import com.velritia.collage.ui.camera.RealTimeCameraActivity;
import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collage.ui.common.CommonDialogFragment;
import com.velritia.collage.ui.custom.text.helpr.TextFontManager;
import com.velritia.collage.ui.photoselector.NewPhotoSelectorActivity;
import com.velritia.collage.ui.photoselector.NewSinglePhotoSelectorActivity;
import com.velritia.collage.ui.poster.activity.PosterMaterialActivity;
import com.velritia.collage.ui.poster.PosterManager;
import com.velritia.collage.ui.tusdk.custom.TuSdkConfig;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.Logger;
import com.velritia.collage.util.SdkVersionUtils;
import com.velritia.collage.util.StreamUtils;
import com.velritia.collage.util.PermissionUtils;
import com.velritia.collage.util.ShareUtils;
import com.velritia.collage.util.PrefsStore;
import com.velritia.collage.util.io.FileUtils;
import com.velritia.collage.view.RoundImageView;
import com.velritia.collagemaker.R;
import com.velritia.photoselector.util.BitmapUtils;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import rating.AppLaunchTracker;

/**
 * 首页 Activity，提供入口按钮与推荐列表。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, RequestListener<Drawable> {

    /**
     * The two request codes let onRequestPermissionsResult tell storage-only requests from
     * storage-plus-camera requests. NO_ACTION must stay negative because onResume treats any
     * pendingAction >= 0 as a feature that was opened.
     */
    private static final int REQUEST_CODE_CAMERA = 252;
    private static final int REQUEST_CODE_STORAGE = 253;
    private static final int NO_ACTION = -1;

    private static final String PREF_FIRST_USE_POSTER = "KEY_FIRST_USE_POSTER";
    private static final String PREF_FIRST_USE_PIP = "KEY_FIRST_USE_PIP";
    /**
     * Chosen once, when the class loads: READ_MEDIA_IMAGES on API 33 and later,
     * WRITE_EXTERNAL_STORAGE below that.
     */
    private static final String storagePermission = SdkVersionUtils.isAtLeast(33)
            ? Manifest.permission.READ_MEDIA_IMAGES
            : Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final String TAG = MainActivity.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private HomeSectionAdapter mAdapter;

    /**
     * Item rows index this list directly by their position in the single section.
     * applyHomeRecommend replaces its contents as a whole.
     */
    private ArrayList<GroupBaseInfo<? extends BaseResInfo>> mGroups = new ArrayList<>();

    //广告
    private static final String HOME_BANNER_AD_TAG = "HomeBannerAD";
    /**
     * Inflated once in initHeaderView and moved into whichever header holder is bound.
     */
    private View headerView;
    private NativeView nativeAdView;
    private RelativeLayout adContainer;
    /**
     * When non-null, it is moved into the row whose group has resId 3.
     */
    private AdBannerView bannerAdView;
    /**
     * Holds the feature to open after a grant: 0 collage, 1 real-time camera, 2 single-photo
     * editor, 3 free collage, 4 poster, 5 PIP, 6 library, 7 TuSdk selector. dispatchPendingAction
     * maps each code to its screen.
     */
    private int pendingAction = NO_ACTION;
    /**
     * True while a system permission request is out. The next onResume then skips the interstitial
     * and clears this flag.
     */
    private boolean awaitingPermission = false;
    /**
     * Volatile because the exit Timer thread writes it while the main thread reads it.
     */
    private volatile boolean exitPending = false;
    /**
     * Set by checkRatePrompt. When it is true, onBackPressed stops there, so the press neither
     * arms nor completes the exit.
     */
    private boolean rateDialogShown = false;
    private boolean adShownFlag = false;

    /**
     * Carries no fields. The shared headerView is attached to it at bind time.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private HeaderViewHolder(View view) {
            super(view);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView mImageView;
        private ImageView mNewFlagImageView;
        private RelativeLayout adContainer;

        /**
         * Looks up the image, the new-flag icon and the per-row ad container, then scales the
         * image height on wide screens.
         */
        private ItemViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.iv_main_view);
            //圆角
            mImageView.setCornerRadiusDP(5);
            mNewFlagImageView = view.findViewById(R.id.iv_new_flag);
            adContainer = view.findViewById(R.id.ad_banner_container);

            // The poster width is the screen width less 44 dp. The height is raised only when this
            // width is more than 317 dp; otherwise the layout's own height stays.
            int widthPoster = BitmapUtils.getScreenWidth(getApplicationContext()) - BitmapUtils.dpToPx(getApplicationContext(), 44);
            int defaultWidth = 317;
            if (widthPoster > BitmapUtils.dpToPx(getApplicationContext(), defaultWidth)) {
                // Keeps the 317:165 ratio: a 1036 px width gives 1036 * 165 / 317 =
                // 539 px tall.
                int heightPoster = widthPoster * 165 / defaultWidth;
                ((FrameLayout.LayoutParams) mImageView.getLayoutParams()).height = heightPoster;
                mImageView.requestLayout();
            }

        }
    }

    /**
     * Shows one section, with headerView as its header and one row per group, and no footer.
     */
    private class HomeSectionAdapter extends SectionedRecyclerViewAdapter<MainActivity.HeaderViewHolder, MainActivity.ItemViewHolder,
            RecyclerView.ViewHolder> {

        @Override
        protected int getItemCountForSection(int section) {
            // mGroups is set at construction and never set to null in this class, so in practice
            // the count is the list size.
            if (mGroups == null)
                return 0;

            return mGroups.size();
        }

        @Override
        protected int getSectionCount() {
            // Fixed at one section, so the section argument is ignored everywhere.
            return 1;
        }

        @Override
        protected boolean hasFooterInSection(int section) {
            return false;
        }

        @Override
        protected MainActivity.HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
            // Inflates an empty frame; the header content is added at bind.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.container_header_activity_main, parent, false);
            return new MainActivity.HeaderViewHolder(v);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
            // Never called, because hasFooterInSection always returns false.
            return null;
        }

        @Override
        protected MainActivity.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_material_land, parent, false);
            return new MainActivity.ItemViewHolder(itemView);
        }

        @Override
        protected void onBindSectionHeaderViewHolder(MainActivity.HeaderViewHolder holder, int section) {
            // Clearing this frame first means rebinding the same holder does not add headerView a
            // second time to a frame that already holds it.
            FrameLayout headerContainer = (FrameLayout) holder.itemView;
            headerContainer.removeAllViews();
            headerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
        }

        @Override
        protected void onBindItemViewHolder(MainActivity.ItemViewHolder holder, int section, final int position) {
            // The position here counts within the section, which matches the index into mGroups
            // because there is only one section.
            final GroupBaseInfo info = mGroups.get(position);
            String url = info.getGroupIcon();
            // Glide is bound to the view, so a recycled holder's earlier load is replaced by this
            // one.
            Glide.with(holder.mImageView)
                    .load(url)
                    .into(holder.mImageView);

            // resId 为 3 的条目承载横幅广告
            if (info.resId == 3) {
                if (bannerAdView != null) {
                    // A recycled row may have hidden the container.
                    holder.adContainer.setVisibility(View.VISIBLE);
                    // A View can have only one parent, so the banner is detached from the row that
                    // held it before.
                    if (bannerAdView.getParent() != null) {
                        ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
                    }
                    holder.adContainer.addView(bannerAdView,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } else {
                // Other rows empty and hide the container, so a recycled holder that once held the
                // banner shows nothing.
                holder.adContainer.removeAllViews();
                holder.adContainer.setVisibility(View.GONE);
            }

            // The listener is set again on every bind so that a recycled holder captures this
            // row's info.
            holder.itemView.setOnClickListener((v) -> onGroupClicked(info, v));
        }

        private void onGroupClicked(GroupBaseInfo info, View v) {
            MainActivity.this.openGroupDetail(info);
        }
    }

    /**
     * pendingAction is set before the check because both the immediate dispatch and the later
     * permission callback read it. The seven request methods below follow this same pattern with
     * different codes.
     */
    private void requestPhotoSelectPermission() {
        //拼图
        pendingAction = 0;
        String[] permissions = {storagePermission};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            dispatchPendingAction();
            awaitingPermission = false;
        } else {
            awaitingPermission = true;
            PermissionUtils.requestPermissions(this, REQUEST_CODE_STORAGE, permissions);
        }

    }

    /**
     * Code 2 opens the single-photo selector, after storage access only.
     */
    private void requestSingleSelectPermission() {
        //剪辑 SinglePhoto
        pendingAction = 2;
        String[] permissions = {storagePermission};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            dispatchPendingAction();
            awaitingPermission = false;
        } else {
            awaitingPermission = true;
            PermissionUtils.requestPermissions(this, REQUEST_CODE_STORAGE, permissions);
        }
    }

    /**
     * Code 3 opens the free-collage selector, after storage access only.
     */
    private void requestFreeCollagePermission(){
        //拼图
        pendingAction = 3;
        String[] permissions = {storagePermission};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            dispatchPendingAction();
            awaitingPermission = false;
        } else {
            awaitingPermission = true;
            PermissionUtils.requestPermissions(this, REQUEST_CODE_STORAGE, permissions);
        }
    }

    /**
     * Code 6 opens the library screen, after storage access only.
     */
    private void requestLibraryPermission(){
        //相册
        pendingAction = 6;
        String[] permissions = {storagePermission};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            dispatchPendingAction();
            awaitingPermission = false;
        } else {
            awaitingPermission = true;
            PermissionUtils.requestPermissions(this, REQUEST_CODE_STORAGE, permissions);
        }
    }

    /**
     * Code 7 opens the TuSdk selector, after storage access only.
     */
    private void requestTuSdkPermission(){
        pendingAction = 7;
        String[] permissions = {storagePermission};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            dispatchPendingAction();
            awaitingPermission = false;
        } else {
            awaitingPermission = true;
            PermissionUtils.requestPermissions(this, REQUEST_CODE_STORAGE, permissions);
        }

    }

    /**
     * Asks for storage and camera together under REQUEST_CODE_CAMERA, so the callback needs both
     * grants before it opens the real-time camera (code 1).
     */
    private void requestRealTimeCameraPermission() {
        pendingAction = 1;
        String[] permissions = {storagePermission, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            dispatchPendingAction();
            awaitingPermission = false;
        } else {
            awaitingPermission = true;
            PermissionUtils.requestPermissions(this, REQUEST_CODE_CAMERA, permissions);
        }
    }

    /**
     * Same two-permission flow as the real-time camera, with code 5 for PIP.
     */
    private void requestPipPermission(){
        pendingAction = 5;
        String[] permissions = {storagePermission, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            dispatchPendingAction();
            awaitingPermission = false;
        } else {
            awaitingPermission = true;
            PermissionUtils.requestPermissions(this, REQUEST_CODE_CAMERA, permissions);
        }
    }

    /**
     * Code 4 opens the poster materials screen, after storage access only.
     */
    private void requestPosterPermission(){
        //海报
        pendingAction = 4;
        String[] permissions = {storagePermission };
        if (PermissionUtils.hasPermissions(this, permissions)) {
            dispatchPendingAction();
            awaitingPermission = false;
        } else {
            awaitingPermission = true;
            PermissionUtils.requestPermissions(this, REQUEST_CODE_STORAGE, permissions);
        }

    }

    /**
     * Prefers the JSON saved by applyHomeRecommend. When it is missing or shorter than 3
     * characters, the bundled asset is read instead; for example, a saved "[]" has length 2 and
     * falls back to the asset.
     */
    private String loadHomeRecommendJson() {
        String recommendJson = PrefsStore.getString("json_home_recommend", null);

        if (TextUtils.isEmpty(recommendJson) ||
                recommendJson.length() < 3) {
            return FileUtils.readAsset(this, "json_home_recommend.json");
        }
        return recommendJson;
    }

    /**
     * Skips the refresh while the list is empty. This needs mAdapter, so it must not run before
     * initRecyclerView.
     */
    private void notifyGroupsChanged() {
        if (mGroups.size() > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void openGroupDetail(GroupBaseInfo info) {
        // With NO_ACTION, a grant from this request dispatches nothing. The detail screen opens
        // only on a later tap once the permission is held.
        pendingAction = NO_ACTION;
        String[] permissions = {storagePermission};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            awaitingPermission = false;
            GroupInfoDetailActivity.start(MainActivity.this, info, false);
        } else {
            awaitingPermission = true;
            PermissionUtils.requestPermissions(this, REQUEST_CODE_STORAGE, permissions);
        }
    }

    /**
     * Does nothing when the header has no native view. Otherwise the container and native view are
     * shown only on the first ad display; until then they keep the visibility the layout gave
     * them.
     */
    private void setupNativeAdCallback() {
        if (nativeAdView == null) {
            return;
        }
        nativeAdView.setCallback(new NativeView.CallbackAdapter() {
            @Override
            public void onFirstShowAd() {
                super.onFirstShowAd();
                Logger.log("zzz home_wall_native_loaded");
                adContainer.setVisibility(View.VISIBLE);
                nativeAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Must run before initRecyclerView, because binding the list header adds headerView. It is
     * inflated with no parent, so its layout params come from onBindSectionHeaderViewHolder.
     */
    private void initHeaderView() {
        LayoutInflater inflater= LayoutInflater.from(getApplicationContext());
        headerView = inflater.inflate(R.layout.home_header_view, null, false);
        adContainer = headerView.findViewById(R.id.home_ad_container);
        nativeAdView = headerView.findViewById(R.id.native_view);

        FrameLayout collageButton = headerView.findViewById(R.id.btn_collage);
        collageButton.setOnClickListener(this);
        FrameLayout editButton = headerView.findViewById(R.id.btn_edit);
        editButton.setOnClickListener(this);
        FrameLayout posterButton = headerView.findViewById(R.id.btn_mag);
        posterButton.setOnClickListener(this);
        FrameLayout freeCollageButton = headerView.findViewById(R.id.btn_collage_free);
        freeCollageButton.setOnClickListener(this);
        FrameLayout settingButton = headerView.findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(this);

        FrameLayout btnLibrary = headerView.findViewById(R.id.btn_library);
        btnLibrary.setOnClickListener(this);
        // Forced visible in code, whatever the layout sets.
        btnLibrary.setVisibility(View.VISIBLE);

        FrameLayout btnMore = headerView.findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);

        // Called after nativeAdView is found, since the callback setup returns early when it is
        // null.
        setupNativeAdCallback();

    }


    private void initNothing() {

    }

    /**
     * Besides the normal first bind, a full rebind is posted 300 ms later on the list's message
     * queue.
     */
    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.home_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new HomeSectionAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.postDelayed(this::refreshRecyclerView, 300);
    }


    private void refreshRecyclerView() {
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Returning false from both listener methods lets Glide go on with its default handling of the
     * target.
     */
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }

    /**
     * The rate check runs first on each press. Without a prompt, the first press arms exitPending
     * and shows a toast. A second press within 2000 ms finishes the activity; after that window
     * the timer clears the flag, so the next press only arms it again.
     */
    @Override
    public void onBackPressed() {
        checkRatePrompt();
        if (rateDialogShown) {
            return;
        }
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, getText(R.string.press_again_exit_application), Toast.LENGTH_SHORT).show();
            // The Timer callback clears exitPending on the timer's own thread, not the main
            // thread, then ends that thread.
            Timer exitTimer = new Timer();
            exitTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    exitPending = false;
                    exitTimer.cancel();
                }
            }, 2000); // 2秒内未再次按下返回键，则取消退出状态
        } else {
            finish();
        }
    }

    /*
     * 预加载 Analog 素材 Bitmap
     */
    private void preloadAnalogBitmap() {
        // Reads the whole asset and decodes it, then discards the bitmap. Any I/O or decode
        // exception is printed and swallowed.
        try {
            byte[] analogData = StreamUtils.readBytes(getAssets().open("analog1.dat"));
            BitmapFactory.decodeByteArray(analogData, 0, analogData.length - 1);
            Logger.log("bmp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // Each button starts its permission flow before logging the click. Settings needs no
        // permission, and btn_library and btn_more share the library flow and the "Lib" event.
        switch (v.getId()) {
            case R.id.btn_collage:
                requestPhotoSelectPermission();
                analytics.EventTracker.logEvent("Home_Event_Click", "click", "Collage");
                break;

            case R.id.btn_edit:
                requestSingleSelectPermission();
                analytics.EventTracker.logEvent("Home_Event_Click", "click", "Editor");
                break;

            case R.id.btn_collage_free:
                 requestFreeCollagePermission();
                analytics.EventTracker.logEvent("Home_Event_Click", "click", "FreeCollage");
                break;

            case R.id.btn_mag:
                requestPosterPermission();
                analytics.EventTracker.logEvent("Home_Event_Click", "click", "Mag");
                break;

            case R.id.btn_setting:
                openSettings();
                analytics.EventTracker.logEvent("Home_Event_Click", "click", "Setting");
                break;

            case R.id.btn_library:
            case R.id.btn_more:
                requestLibraryPermission();
                analytics.EventTracker.logEvent("Home_Event_Click", "click", "Lib");
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initRecyclerView looks up home_recycle_view.
        setContentView(R.layout.activity_main);

        // The launch count goes up before anything else, so checkRatePrompt on this run already
        // counts this launch.
        AppLaunchTracker.LaunchCounter.increment(this);
        PosterManager.init();
        initHeaderView();
        initRecyclerView();
        MaterialManager.getInstance().load();

        TextFontManager.getInstance().init();

        // Must follow initRecyclerView: applyHomeRecommend ends in notifyGroupsChanged, which uses
        // mAdapter.
        loadHomeData();

        syncRemoteData();
        requestInterstitialAd();

        initNothing();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA) {
            // Both results are checked: storage comes first in the requested array, then the
            // camera.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                dispatchPendingAction();
            } else {
                PermissionUtils.PermissionDeniedDialog.show(this, Manifest.permission.CAMERA, R.string.permission_camera);
            }
        } else if (requestCode == REQUEST_CODE_STORAGE) {
            // Only the first result is checked, which matches the one-element storage request
            // array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchPendingAction();
            } else {
                PermissionUtils.PermissionDeniedDialog.show(this, SdkVersionUtils.isAtLeast(33)
                                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE,
                        R.string.permission_write_sdcard);
            }
        }
    }

    /**
     * pendingAction is not cleared here; onResume clears it. NO_ACTION and any other unknown code
     * open nothing, but the log line still runs.
     */
    private void dispatchPendingAction() {
        if (pendingAction == 1) {
            openRealTimeCamera();
        } else if (pendingAction == 0) {
            openPhotoSelector();
        } else if (pendingAction == 2) {
            openSinglePhotoSelector();
        } else if (pendingAction == 3) {
            openFreeCollage();
        } else if (pendingAction == 4) {
            openPoster();
        } else if (pendingAction == 5) {
            openPip();
        } else if (pendingAction == 6) {
            openLibrary();
        } else if (pendingAction == 7) {
            openTuSdkSelector();
        }
        Logger.log("onItemClickWithPermissionGranted");
    }

    /**
     * Trace: with the permission already held, a Collage tap opens the selector with
     * awaitingPermission false. The resume on return sees pendingAction 0, tries the interstitial
     * and resets to NO_ACTION. A resume with awaitingPermission set only clears the flag and keeps
     * pendingAction, so a later resume can show the ad. Group taps set NO_ACTION, so returning
     * from a group detail shows none.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("onResume");
        // An interstitial is requested on every resume as well as in onCreate.
        requestInterstitialAd();
        if (pendingAction >= 0 && !awaitingPermission) {
            showInterstitialIfReady();
            pendingAction = NO_ACTION;
        }
        if (awaitingPermission) {
            awaitingPermission = false;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    //***************** data **********************/
    private void applyHomeRecommend(String recommendJson) {
        // A null or empty parse result leaves the current list and the saved JSON as they were. On
        // success, the list is replaced, the adapter refreshed, and the JSON saved, so the next
        // launch reads it back through loadHomeRecommendJson.
        List<GroupBaseInfo<? extends BaseResInfo>> groups = GroupResParser.parseStickerGroups(recommendJson);
        if (groups == null || groups.isEmpty()) {
            return;
        }
        mGroups.clear();
        mGroups.addAll(groups);
        Logger.log("receive home recommend success");
        notifyGroupsChanged();
        PrefsStore.putString("json_home_recommend", recommendJson);
    }

    /**
     * The saved or bundled JSON is applied first. A non-empty "json_banner_editor" config value
     * then replaces it if it parses to at least one group, and is also saved under
     * "json_home_recommend", so later launches use it even without the config value.
     */
    private void loadHomeData() {
        applyHomeRecommend(loadHomeRecommendJson());
        String recommendJson = ConfigCache.getInstance().getString("json_banner_editor");
        if (!TextUtils.isEmpty(recommendJson)) {
            applyHomeRecommend(recommendJson);
        }
    }

    //广告
    private void requestInterstitialAd() {
        BidIntersAdManager.getInstance().requestInterstitialAd();
    }

    private void syncRemoteData() {
        // Only starts the rate-alert config load; nothing here waits for it.
        AppPromoteHelper.getInstance().loadRateAlertConfig();
    }

    /**
     * Logs a separate event for OK and for close. On OK, String.format joins the share text
     * resource and the store link with one space before sharing.
     */
    private void showShareDialog() {
        CommonDialogFragment.showDialog(getSupportFragmentManager(), getResources().getString(R.string.share_value), getResources().getString(R.string.share_title),
                new CommonDialogFragment.DialogActionListener() {
                    @Override
                    public void onOk() {
                        analytics.EventTracker.logEvent("Share_Friend_Alert_Event", "key", "Share");
                        String shareText = String.format("%s %s", getResources().getString(R.string.share_text), "https://play.google.com/store/apps/details?id=com.velritia.collage.collagemaker");
                        ShareUtils.shareText(MainActivity.this, shareText);
                    }

                    @Override
                    public void onClose() {
                        analytics.EventTracker.logEvent("Share_Friend_Alert_Event", "key", "Close");

                    }
                });
    }

    private void openSinglePhotoSelector() {
        NewSinglePhotoSelectorActivity.start(this);
    }

    /**
     * Does nothing unless the manager reports an ad can show, and also while exitPending is armed,
     * within 2 seconds of a first back press. Exceptions are printed and sent to Crashlytics
     * instead of being thrown.
     */
    private void showInterstitialIfReady() {
        if (BidIntersAdManager.getInstance().canShow()) {
            try {
                if (exitPending)
                    return;
                BidIntersAdManager.getInstance().showInterstitialAd(this, "main");
                analytics.EventTracker.logEvent("AD_INTERSTITIAL_SHOW_EVENT", "where", "Main");
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * The prompt appears only when the launch count is exactly 2 and the app is not yet rated; a
     * count of 3, for example, sets rateDialogShown to false and back handling goes on as usual.
     * Any exception also sets it to false, so the back key keeps working.
     */
    private void checkRatePrompt() {
        try {
            int count = AppLaunchTracker.LaunchCounter.getLaunchCount(this);
            if (count == 2 && !AppLaunchTracker.RateFlow.isRated(this)) {
                rateDialogShown = true;
                analytics.EventTracker.logEvent("ShowRate", "HomeLaunch", String.valueOf(count));
                MainDialogHelper.showRateDialog(getSupportFragmentManager());
                AppLaunchTracker.RateFlow.markPrompted(this);
            } else {
                rateDialogShown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            rateDialogShown = false;
        }
    }

    private void openRealTimeCamera() {
        startActivity(new Intent(this, RealTimeCameraActivity.class));
    }

    private void openPhotoSelector() {
        NewPhotoSelectorActivity.startCollage(this);
    }

    private void openFreeCollage(){
        NewPhotoSelectorActivity.startFreeCollage(this);
    }

    private void openLibrary() {
        MainLibraryActivity.start(this);
    }

    private void openPip() {
        // The first-use flag is stored as false before the PIP screen starts.
        PrefsStore.putBoolean(PREF_FIRST_USE_PIP, false);
        PIPCameraActivity.start(this);
    }

    private void openPoster() {
        // The first-use flag is stored as false before the poster screen starts.
        PrefsStore.putBoolean(PREF_FIRST_USE_POSTER, false);
        PosterMaterialActivity.start(this);
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    private void createCameraFolderAndTest() {
        // Builds the public DCIM path with a trailing "/Camera/" and creates the directories if
        // they are absent.
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .toString() + "/Camera/";
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String fileName = filePath + "analog_test.jpg";
        File file = new File(fileName);

        // Decodes the asset on a new thread, off the main thread.
        new Thread(this::preloadAnalogBitmap).start();
    }

    private void openTuSdkSelector() {
        // Opens the single-photo selector with the TuSdk default mode and the 100101 code as
        // stated.
        NewSinglePhotoSelectorActivity.start(this, TuSdkConfig.DEFAULT_MODE, 100101);
    }


}
