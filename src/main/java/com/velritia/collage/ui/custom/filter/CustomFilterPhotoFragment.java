/*
 * Runs a photo filter screen. onViewCreated loads the source bitmap, wires the views and fills the
 * group strip from bundled and cached JSON, then may reopen a pending group after a delay. Tapping
 * a group opens its filters in a revealed sub-panel, or starts a detail screen if the group is not
 * available. Tapping a filter or releasing the strength bar queues a render on one shared
 * single-thread worker. resultBitmap is written by both the UI thread and that worker, and
 * completing queues returnResult on the same worker so it runs after any pending render.
 */
package com.velritia.collage.ui.custom.filter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.vellaria.ad.view.NativeView;
import com.velritia.collage.filter.FilterClickListener;
import com.velritia.collage.filter.FilterGroupInfo;
import com.velritia.collage.filter.FilterInfo;
import com.velritia.collage.filter.FilterJsonParser;
import com.velritia.collage.filter.FilterManager;
import com.velritia.collage.helpr.AdConfigHelper;
import com.velritia.collage.model.GroupBaseInfo;
import com.velritia.collage.ui.common.PhotoEditFragment;
import com.velritia.collage.ui.custom.FilterResultCallback;
import com.velritia.collage.ui.custom.TextSeekBar;
import com.velritia.collage.ui.custom.filter.view.CVFilterFolderScrollView;
import com.velritia.collage.ui.custom.filter.view.CVFilterScrollView;
import com.velritia.collage.ui.main.GroupInfoDetailActivity;
import com.velritia.collage.ui.tusdk.custom.FilterResult;
import com.velritia.collage.util.AnimationUtils;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.Logger;
import com.velritia.collage.util.io.FileUtils;
import com.velritia.collage.util.ui.SafeClickListener;
import com.velritia.collagemaker.R;
import com.velritia.photoselector.util.BitmapUtils;
import com.velritia.photoselector.util.ImageBufferUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import analytics.EventTracker;
import io.reactivex.schedulers.Schedulers;
import jp.co.cyberagent.android.gpuimage.grafika.filter.r_2;
import jp.co.cyberagent.android.gpuimage.grafika.filter.export.b_2;
import jp.co.cyberagent.android.gpuimage.grafika.filter.export.f_2;

import org.json.JSONObject;

public class CustomFilterPhotoFragment extends PhotoEditFragment implements SeekBar.OnSeekBarChangeListener, FilterClickListener, CVFilterFolderScrollView.FolderItemListener {

    /**
     * Receives results from processImage and deliverResult; while it is null, both drop the result
     * without error.
     */
    private FilterResultCallback callback;
    /**
     * Group to reopen once the view is built; any value of 0 or below means none, and
     * restoreSelectedGroup resets it to 0 after one attempt.
     */
    private int pendingGroupId;

    private RelativeLayout imageWrapView;
    private FrameLayout cancelButton;
    private FrameLayout completeButton;
    private ImageView imageView;
    private ImageView processImageView;
    private FrameLayout filterConfigView;
    private TextSeekBar seekBar;
    private FrameLayout loadingContainer;
    private AVLoadingIndicatorView loadingIndicator;

    private CVFilterFolderScrollView folderScrollView;
    private CVFilterScrollView filterScrollView;
    private NativeView bannerAdView;

    private FrameLayout subFilterContainer;
    private FrameLayout backButton;

    /**
     * Seeded from FilterManager in initImages, then replaced wholesale whenever parseFiltersJson
     * gets a non-null list.
     */
    private ArrayList<FilterGroupInfo> groupInfos = new ArrayList<>();
    /**
     * Set once in initImages and only ever copied afterwards, so every render starts from the
     * unfiltered image.
     */
    private Bitmap originalBitmap;
    /**
     * Replaced by renders on the worker and by the direct original copy on the UI thread;
     * returnResult hands out whatever it holds last.
     */
    private Bitmap resultBitmap;
    /**
     * 150 by 150 copy handed to the filter strip as the preview source for every tile.
     */
    private Bitmap thumbBitmap;
    /**
     * Strength from 0 to 1, mapped to and from the 0 to 100 seek bar; for example progress 65
     * gives 0.65.
     */
    private float filterLevel = 0.8f;

    /**
     * Position in filterItems, not in the group list; openFilterGroup resets it to 0 so the first
     * tap on a non-zero item applies rather than toggles.
     */
    private int selectedIndex = 0;
    private int selectedFilterId = 0;

    /**
     * The list currently shown in the filter strip; positions from taps and selectedIndex both
     * index into it.
     */
    private ArrayList<FilterInfo> filterItems = new ArrayList<>();

    private ArrayList<Bitmap> thumbnails = new ArrayList<>();

    public static int getFilterLayoutId() {
        return R.layout.fragment_layout_custom_filter;
    }

    /**
     * Shared by the cancel, complete and back buttons, so all three funnel into onClick.
     */
    protected View.OnClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {
            CustomFilterPhotoFragment.this.onClick(view);
        }
    };

    /**
     * Matches by view id; the cancel and complete getters may do their lookup here, but backButton
     * must already be set by initViews.
     */
    protected void onClick(View view) {
        if (view.getId() == getCancelButton().getId()) {
            onCancelClick();
        } else if (view.getId() == getCompleteButton().getId()) {
            onCompleteClick();
        } else if (view.getId() == backButton.getId()){
            onBackClicked();
        }
    }

    /**
     * Looks the button up only on the first call and attaches the shared listener then, so the
     * listener is never added twice.
     */
    protected FrameLayout getCancelButton() {
        if (cancelButton == null) {
            cancelButton = findViewOf(R.id.btn_cancel);
            if(cancelButton != null) {
                cancelButton.setOnClickListener(clickListener);
            }
        }
        return cancelButton;
    }
    public FrameLayout getCompleteButton() {
        if (completeButton == null) {
            completeButton = findViewOf(R.id.btn_complete);
            if(completeButton != null) {
                completeButton.setOnClickListener(clickListener);
            }
        }
        return completeButton;
    }
    @Override
    public void onFilterGroupClicked(FilterGroupInfo groupInfo) {
        if(groupInfo == null) {
            return;
        }

        FilterManager filterManager = FilterManager.getInstance();

        if(filterManager.isGroupAvailable(groupInfo.groupId)) {
            Logger.log("open folder");

            openFilterGroup(groupInfo.groupId);

        } else {
            GroupInfoDetailActivity.start(getActivity(), groupInfo, true);
        }
    }
    @Override
    public void onCustomFilterClicked() {
        CustomFilterMaterialActivity.start(getActivity());
    }

    @SuppressLint("ClickableViewAccessibility")
    public RelativeLayout getImageWrapView() {
        if (imageWrapView == null) {
            imageWrapView = findViewOf(R.id.lsq_imageWrapView);
            imageWrapView.setOnTouchListener((v, event) -> onImageTouch(v, event));
        }

        return imageWrapView;
    }
    /**
     * Only releasing the thumb triggers a render, since onProgressChanged is empty;
     * onStopTrackingTouch divides the progress by 100.
     */
    public TextSeekBar getSeekBar() {
        if(seekBar == null) {
            seekBar = findViewOf(R.id.filter_seek_bar);
            seekBar.setProgress(100);
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(this);
        }
        return seekBar;
    }

    /**
     * Leaves through handleNavigation without building a FilterResult.
     */
    protected void onCancelClick() {
        handleNavigation();
    }

    protected void onCompleteClick() {
        // returnResult and handleResult run on the render worker after any render still pending,
        // so the result is the last chosen filter's.
        Schedulers.single().scheduleDirect(() -> applyCompleteResult());
    }

    @Override
    protected void onImageReady(final FilterResult filterResult) {
        runOnUi(() -> deliverResult(filterResult));
    }

    @Override
    protected void processImage(FilterResult result) {
        if(callback != null) {
            callback.onFilterResult(this, result);
        }
    }

    /**
     * Non-pro calls do nothing; for pro, the strip is refreshed first so the group it opens is
     * listed.
     */
    public void selectGroup(boolean isPro, int groupId) {
        if(isPro) {
            if (folderScrollView != null) {
                folderScrollView.refreshData();
            }

            openFilterGroup( groupId);
        }
    }

    public void setCallback(FilterResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be set before onViewCreated, since restoreSelectedGroup reads it only there.
     */
    public void setPendingGroupId(int pendingGroupId) {
        this.pendingGroupId = pendingGroupId;
    }

    @Override
    public void onFilterClicked(FilterInfo filterInfo, int position) {
        if(filterInfo == null) {
            return;
        }

        // tapping the selected filter again toggles the strength panel; the first item has none
        // and is applied again
        if(selectedIndex == position && position != 0) {
            toggleConfigView();
            return;
        }

        selectedIndex = position;
        selectedFilterId = filterInfo.getFilterId();

        // Each newly chosen filter starts at its own stored level, not at the last slider value; a
        // level of 0.5 puts the bar at 50.
        filterLevel = filterInfo.getFilterLevel();

        if(position == 0) {
            filterConfigView.setVisibility(View.INVISIBLE);
        } else {
            setSeekBarProgress((int)(filterLevel * 100));
        }

        // The applied item comes from filterItems by position, not from the filterInfo argument,
        // so the strip's data and filterItems must stay in step.
        FilterInfo filterItem = filterItems.get(position);
        EventTracker.logEvent("Filter_Use_Event", "resid", String.valueOf(filterItem.getFilterId()));
        applyFilterEffect(filterItem.getCommonFilterInfo(), filterItem.getGlitchProgram(filterLevel));
    }

    private void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * Returns at once when both arguments are null, with no spinner and no change to resultBitmap.
     */
    private void applyFilterEffect(final f_2 filterInfo, r_2 glitchEffect) {
        if(filterInfo == null && glitchEffect == null) {
            return;
        }

        try {
            // With e set on the common info, the original is shown directly and becomes the result,
            // and no render or spinner starts.
            if(filterInfo != null && filterInfo.e) {
                processImageView.setImageBitmap(originalBitmap);
                // A mutable copy, so later writes to resultBitmap never alias originalBitmap.
                resultBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                return;
            }

            showLoading();

            // The spinner is shown on the UI thread before the worker starts; renderEffect reads
            // filterLevel when it runs, not when it was called. Renders run one at a time, in the
            // order they were asked for, so the last one chosen is the result.
            Schedulers.single().scheduleDirect(() -> renderEffect(glitchEffect, filterInfo));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Needs folderScrollView already set, because a successful parse pushes the groups into it;
     * any failure keeps the FilterManager groups.
     */
    private void loadFiltersConfig() {
        try {
            String filterConfig = FileUtils.readAsset(getContext(), "json_filters_config.json");
            if(!TextUtils.isEmpty(filterConfig)) {
                parseFiltersJson(filterConfig);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collapses the filter panel and hides the strength panel, but keeps selectedIndex and the
     * current result.
     */
    private void onBackClicked() {
        hideSubFilterContainer();
        filterConfigView.setVisibility(View.INVISIBLE);
    }

    /**
     * filterItems is cleared even when the id is unknown, leaving an empty list while the panel
     * still opens.
     */
    private void openFilterGroup(int groupId) {
        FilterGroupInfo groupInfo = FilterManager.getInstance().getGroupInfo(groupId);
        filterItems.clear();

        if(groupInfo != null) {
            filterScrollView.setThemeColor(groupInfo.hexColor);

            filterItems.addAll(groupInfo.items);
            filterScrollView.setFilterData(filterItems);

            filterScrollView.setFilterThumbData(thumbBitmap);
        }

        selectedIndex = 0;

        showSubFilterContainer();
    }

    private void hideLoading() {
        loadingIndicator.hide();
        loadingContainer.setVisibility(View.INVISIBLE);
    }

    private void hideSubFilterContainer() {
        // Same call as showSubFilterContainer but with false as the last argument.
        AnimationUtils.circularReveal(subFilterContainer, backButton.getWidth() / 2, backButton.getHeight() / 2, false);

    }

    /**
     * The ad id is set only when one is configured, yet fetchAd runs either way; visibility is
     * first checked when the ad first shows.
     */
    private void initBannerAd() {
        bannerAdView = findViewOf(R.id.banner_native_view);
        if (!TextUtils.isEmpty(AdConfigHelper.getInstance().bannerAdmobId)) {
            bannerAdView.setAdId("photopickbanner", AdConfigHelper.getInstance().bannerAdmobId);
        }
        bannerAdView.fetchAd();
        bannerAdView.setCallback(new NativeView.CallbackAdapter() {
            @Override
            public void onClickedAd() {
                EventTracker.logEvent("BannerADClicked","in", "Filter");
            }

            @Override
            public void onFirstShowAd() {
                EventTracker.logEvent("BannerADShow","in", "Filter");
                updateBannerVisibility();
            }
        });
    }

    private void initFolderScrollView() {
        folderScrollView = findViewOf(R.id.filter_group_scroll_view);
        folderScrollView.setItemClickListener(this);
    }

    /**
     * The sub-panel starts hidden until a group is opened, and subFilterContainer must already be
     * found by initViews.
     */
    private void initFilterScrollView() {
        filterScrollView = findViewOf(R.id.filter_scroll_view);
        filterScrollView.setListener(this);

        subFilterContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Order matters: subFilterContainer is found here for initFilterScrollView, and the loading
     * views and back button must exist before any tap or render.
     */
    private void initViews() {
        getImageWrapView();

        getCancelButton();
        getCompleteButton();

        imageView = findViewOf(R.id.iv_image);
        if(imageView != null && loadBitmap() != null) {
            imageView.setImageBitmap(loadBitmap());
        }

        processImageView = findViewOf(R.id.iv_process_image);

        filterConfigView = findViewOf(R.id.filter_config_view);
        filterConfigView.setVisibility(View.INVISIBLE);

        getSeekBar();

        loadingContainer = findViewOf(R.id.ly_loading_container);
        loadingContainer.setVisibility(View.INVISIBLE);
        loadingIndicator = findViewOf(R.id.avi_loading);
        backButton = findViewOf(R.id.btn_filter_back);
        backButton.setOnClickListener(clickListener);

        subFilterContainer = findViewOf(R.id.sub_filter_container);

        initBannerAd();
    }

    /**
     * Needs loadBitmap to return a bitmap, because the copy below dereferences it; without groups,
     * filterItems stays empty.
     */
    private void initImages() {
        FilterManager filterManager = FilterManager.getInstance();

        if(filterManager.getGroupInfos() != null) {
            groupInfos.addAll(filterManager.getGroupInfos());
        }
        if(groupInfos.size() > 0) {
            filterItems.addAll(groupInfos.get(0).items);
        }

        originalBitmap = loadBitmap();

        resultBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        thumbBitmap = ImageBufferUtil.resize(originalBitmap, 150, 150);
    }

    private void deliverResult(FilterResult filterResult) {
        if (callback != null) {
            callback.onFilterResult(this, filterResult);
        }
    }

    // hide the filtered image while pressed to show the original
    private boolean onImageTouch(View v, MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                processImageView.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                processImageView.setVisibility(View.VISIBLE);
                break;
        }
        // Returning true consumes the DOWN, so the matching UP also arrives here and restores the
        // filtered layer.
        return true;
    }

    /**
     * Posted from the worker after a successful render, so the new result and the hidden spinner
     * appear together.
     */
    private void showResultImage() {
        processImageView.setImageBitmap(resultBitmap);
        hideLoading();
    }

    /**
     * Runs from finally, so the spinner also clears after a failed render; after a success
     * hideLoading runs twice, which only repeats the hide.
     */
    private void finishProcessing() {
        hideLoading();
    }

    private void showLoading() {
        loadingContainer.setVisibility(View.VISIBLE);
        loadingIndicator.show();
    }

    private void showSubFilterContainer() {
        AnimationUtils.circularReveal(subFilterContainer, backButton.getWidth() / 2, backButton.getHeight() / 2, true);
    }

    private void emptyHook() {}

    /**
     * Bad JSON or a null parse result leaves groupInfos and the strip as they were; a later
     * successful call replaces an earlier one.
     */
    private void parseFiltersJson(String json) {
        if(TextUtils.isEmpty(json)) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(jsonObject == null) {
            return;
        }

        ArrayList<FilterGroupInfo> infos = FilterJsonParser.parseGroups(jsonObject);
        if(infos != null) {
            groupInfos.clear();
            groupInfos.addAll(infos);

            folderScrollView.setGroupInfos(groupInfos);
        }
    }

    /**
     * Called after the bundled asset, so a non-empty cached config replaces the bundled groups.
     */
    private void loadRemoteFiltersConfig() {
        String json = ConfigCache.getInstance().getString("json_filters_config_new");

        if(!TextUtils.isEmpty(json)) {
            parseFiltersJson(json);
        }
    }

    /**
     * Returns early if the banner is already visible, so the animation plays at most once per
     * show; an unloaded ad is set to GONE.
     */
    private void updateBannerVisibility() {
        if(bannerAdView.hasLoaded()) {
            if(bannerAdView.getVisibility() == View.VISIBLE) {
                return;
            }

            bannerAdView.setVisibility(View.VISIBLE);

            if(AdConfigHelper.getInstance().loaded) {
                AnimationUtils.showWithAnimation(bannerAdView, 0);
            }

        } else {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    private void applyCompleteResult() {
        returnResult();
    }

    /**
     * Any state other than VISIBLE counts as hidden, so GONE also flips to VISIBLE.
     */
    private void toggleConfigView() {
        if(filterConfigView.getVisibility() == View.VISIBLE) {
            filterConfigView.setVisibility(View.INVISIBLE);
        } else {
            filterConfigView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The open is posted 300 ms later on the current thread's Handler; the pending id is cleared
     * whether or not the group is available, so it is tried only once.
     */
    private void restoreSelectedGroup() {
        if(pendingGroupId > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FilterManager filterManager = FilterManager.getInstance();

                    if (filterManager.isGroupAvailable(pendingGroupId)) {
                        folderScrollView.selectGroup(pendingGroupId);

                        openFilterGroup(pendingGroupId);
                    }

                    pendingGroupId = 0;
                }
            }, 300);
        }
    }

    /**
     * Loads a bundled png and renders each item of group 109 from index 1 with a level picked by
     * index; each render overwrites resultBitmap, so only the last remains.
     */
    private void renderGlitchPreviews() {
        String[] configs = new String[] {
                "glitchnew",
        };
        int[] groupIds = new int[] {
                109,
        };

        FilterManager filterManager = FilterManager.getInstance();
        GroupBaseInfo groupItem = filterManager.getGroupInfo(groupIds[0]);
        Bitmap sourceBmp = BitmapUtils.loadBitmap(getContext(), String.format("%s.png", configs[0]));


        // Index 0 is skipped; indices without a listed level keep 1.0, for example index 2, while
        // index 3 gets 0.3.
        for (int j = 1; j < groupItem.items.size(); j++) {

            FilterInfo data = (FilterInfo) groupItem.items.get(j);
            float level = 1.0f;

            if(j == 1) {
                level = 0.5f;

            } else if(j == 3) {
                level = 0.3f;
            }
            else if(j == 4 || j == 5) {
                level = 0.45f;
            }
            else if(j == 7) {
                level = 0.89f;
            }
            else if(j == 6) {
                level = 0.79f;
            }
            else if(j == 10) {
                level = 0.9f;
            }

            r_2 effect = data.getGlitchProgram(level);
            resultBitmap = b_2.e(getContext(), sourceBmp, effect, 1f);
        }
    }

    /**
     * A glitch program takes precedence and is passed 1f, as its level was already given to
     * getGlitchProgram; otherwise filterLevel is read here at run time.
     */
    private void renderEffect(r_2 glitchEffect, f_2 filterInfo) {

        try {
            //copy
            Bitmap sourceBmp = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

            if(glitchEffect != null) {
                resultBitmap = b_2.e(getContext(), sourceBmp, glitchEffect, 1f);

            } else {
                resultBitmap = b_2.b(getContext(), sourceBmp, filterInfo, filterLevel);
            }

            // The bitmap is posted back rather than set here, because views must be touched on the
            // UI thread.
            runOnUi(() -> showResultImage());

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            runOnUi(()-> finishProcessing());
        }
    }

    /**
     * Marks the fragment to save to temp before it is returned.
     */
    public static CustomFilterPhotoFragment newInstance() {
        CustomFilterPhotoFragment fragment = new CustomFilterPhotoFragment();

        fragment.setSaveToTemp(true);
        return fragment;
    }

    /**
     * A negative duration or null view does nothing; a fade still running is cancelled before the
     * new one starts.
     */
    public void fadeOutView(final View view, int duration) {
        if(view == null || duration < 0) {
            return;
        }

        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }

        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(duration);
        fadeAnimation.setFillAfter(false);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With fillAfter false the view snaps back, so alpha is reset to 1 and the view
                // hidden instead, leaving it ready to show at full opacity.
                view.setAlpha(1.0f);
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(fadeAnimation);
    }
    private AlphaAnimation fadeAnimation = null;

    /**
     * Runs on the render worker when reached from onCompleteClick, so it wraps the bitmap from the
     * last render queued before it.
     */
    protected void returnResult() {
        FilterResult filterResult = new FilterResult();
        filterResult.bitmap = resultBitmap;

        handleResult(filterResult);
    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success the group list is refreshed before the returned group is selected and
        // opened.
        if(requestCode == 1003) {
            if(resultCode == Activity.RESULT_OK) {
                folderScrollView.refreshData();

                if(data.hasExtra("GroupId")) {
                    int groupId = data.getIntExtra("GroupId", 100);
                    folderScrollView.selectGroup(groupId);

                    openFilterGroup(groupId);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id must be set before super.onCreateView, which inflates it.
        setLayoutId(getFilterLayoutId());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.log("onStartTrackingTouch getProgress = " + seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.log("onProgressChanged getProgress = " + seekBar.getProgress());
        filterLevel = seekBar.getProgress() / 100f;

        if(selectedIndex < filterItems.size()) {
            FilterInfo filterItem = filterItems.get(selectedIndex);

            applyFilterEffect(filterItem.getCommonFilterInfo(), filterItem.getGlitchProgram(filterLevel));
        }
    }

    @Override
    protected void onViewCreated(ViewGroup viewGroup) {
        Logger.log("CustomFilterPhotoFragment loadView");

        initImages();

        initViews();

        initFolderScrollView();
        initFilterScrollView();

        loadFiltersConfig();
        loadRemoteFiltersConfig();

        restoreSelectedGroup();
    }
}
