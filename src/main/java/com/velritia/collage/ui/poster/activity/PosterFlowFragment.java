/*
 * Shows a two-column staggered grid of poster templates, filled first from a bundled asset and
 * then from cached config, and lets the user open, unlock or download each one. A tap on an item
 * that PosterManager already knows by resId goes straight to the photo selector. Otherwise the
 * item's flags choose between an ad-lock dialog, a rate dialog or a direct download. A download
 * shows an overlay whose bar is driven by a timer until a download callback stops it and fades the
 * overlay out. The unlockDialog field is shared with the nested listeners, and whether it is null
 * tells them if the user is still waiting for an unlock.
 */
package com.velritia.collage.ui.poster.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.vellaria.ad.manager.RewardAdManager;
import com.velritia.collage.helpr.AdUnlockManager;
import com.velritia.collage.helpr.HotFlagManager;
import com.velritia.collage.model.BaseJson;
import com.velritia.collage.ui.common.AdLockDialog;
import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collage.ui.main.MainDialogHelper;
import com.velritia.collage.ui.main.fragment.BaseFilterFragment;
import com.velritia.collage.ui.photoselector.NewPhotoSelectorActivity;
import com.velritia.collage.ui.poster.PosterDownloadManager;
import com.velritia.collage.ui.poster.PosterManager;
import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;
import com.velritia.collage.ui.poster.view.PosterViewHolder;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.DensityUtils;
import com.velritia.collage.util.Logger;
import com.velritia.collage.util.io.FileUtils;
import com.velritia.collagemaker.R;

import analytics.EventTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rating.AppLaunchTracker;

public class PosterFlowFragment extends BaseFilterFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "PosterFlowFragment";

    private FrameLayout progressLayout;
    private ProgressBar downloadProgress;
    private ImageView imageView;
    private FrameLayout imageContainer;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;


    private PosterAdapter adapter;
    private List<TPhotoComposeInfo> composeInfos;
    /**
     * Package-visible so the static nested listeners can read and clear it. Null means no unlock
     * dialog is open, and showAdLock opens a new one only in that state.
     */
    AdLockDialog unlockDialog;
    /**
     * Pixel width of one grid cell, set in onCreateView before any item is bound.
     */
    private int itemWidth;
    private int retryCount = 0;

    private boolean loaded = false;

    /**
     * True from startDownload until either download callback runs. updateDownloadProgress ignores
     * ticks while it is false, so ticks that arrive after the download ends leave the bar alone.
     */
    private boolean downloading = false;


    /**
     * Each tick is 0..32 from intervalRange, so the bar moves 3 per tick and reaches 96 at most;
     * for example, tick 10 gives 30. Only onDownloadSuccess sets it to 100.
     */
    private void updateDownloadProgress(Long tick) throws Exception {
        if (downloading) {
            // The cast applies to tick.longValue() before the multiply, so the product is an int.
            int progress = (int) tick.longValue() * 3;
            downloadProgress.setProgress(progress);
        }
    }

    private void initViews(View parent) {

        progressLayout = parent.findViewById(R.id.ly_progress);
        imageView = parent.findViewById(R.id.iv_image);
        imageContainer = parent.findViewById(R.id.iv_image_container);
        downloadProgress = parent.findViewById(R.id.pb_download);

        refreshLayout = parent.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.main_blue);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = parent.findViewById(R.id.recycler_view);
        adapter = new PosterAdapter();
        // Two vertical columns; each cell's height follows its poster's aspect ratio, set in
        // onBindViewHolder.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * A non-null lookup means PosterManager already holds the template. The resId is then passed
     * to HotFlagManager, whose isPosterFlagShown check the adapter uses for the hot marker, and
     * the selector opens with that template's imageCount.
     */
    private void onItemClicked(TPhotoComposeInfo composeInfo) {
        if (composeInfo == null) {
            return;
        }

        // 商店已经有了
        TPhotoComposeInfo config = PosterManager.getInstance().getComposeInfo(composeInfo.resId);

        if (config != null) {
            HotFlagManager.getInstance().addPosterNewFlag(config.resId);
            NewPhotoSelectorActivity.start(getActivity(), config.imageCount, config.resId);
        } else {
            handleItemByState(composeInfo);
        }
    }

    /**
     * The VIP check runs first, so an item that is both VIP and needRate gets the ad lock, not the
     * rate dialog. Items with neither flag download at once.
     */
    private void handleItemByState(TPhotoComposeInfo composeInfo) {
        if (composeInfo.isVip()) {
            showAdLock(composeInfo);
        } else if (composeInfo.needRate()) {
            showRateDialog();
        } else {
            startDownload(composeInfo);
        }
    }

    private void computeItemWidth() {
        // Half the screen width minus 15dp; for example, a 1080px screen at density 3 gives 540 -
        // 45 = 495px.
        itemWidth = (DensityUtils.getScreenWidth() / 2) - DensityUtils.dp2px(15.0f);
    }

    /**
     * The asset list is parsed first; a non-empty cached copy that parses then replaces it. If the
     * cache is empty or fails to parse, the asset list stays in use.
     */
    private void loadData() {
        loadLocalConfig();
        loadCachedConfig();
    }

    /**
     * Empty input keeps the previous list. A parse exception is caught before composeInfos is
     * assigned, so the earlier list survives.
     */
    private void parseComposeInfos(String json) {
        try {
            if (TextUtils.isEmpty(json)) return;
            composeInfos = BaseJson.get().toList(json, TPhotoComposeInfo.class);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadLocalConfig() {
        try {
            String jsonString = FileUtils.readAsset(getContext(), "json_poster_recommend_config.json");
            if (!TextUtils.isEmpty(jsonString)) {
                parseComposeInfos(jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The refresh indicator is turned on and off around a synchronous cache read, so a
     * pull-to-refresh ends as soon as the cached copy is reparsed. No fetch happens here.
     */
    private void loadCachedConfig() {
        refreshLayout.setRefreshing(true);
        String jsonStr = ConfigCache.getInstance().getString("json_poster_recommend_config");
        if (!TextUtils.isEmpty(jsonStr)) {
            parseComposeInfos(jsonStr);
        }
        refreshLayout.setRefreshing(false);
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the context is not a BaseActivity. markPrompted is called only after the
     * dialog has been requested.
     */
    private void showRateDialog() {
        if (getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getContext();
            MainDialogHelper.showRateDialog(activity.getSupportFragmentManager());
            AppLaunchTracker.RateFlow.markPrompted(getContext());
        }
    }


    /**
     * The lock dialog is closed as soon as the ad opens. Only onUserEarnedReward records the
     * unlock and starts the download; closing the ad or failing to show it just logs, so nothing
     * is downloaded in those cases.
     */
    final void showRewardAd(final TPhotoComposeInfo info) {
        try {
            RewardAdManager.getInstance().showRewardAd((BaseActivity) getContext(), "PosterFlow", new RewardAdManager.RewardedAdActionListener() {
                @Override
                public void onRewardedAdClosed() {
                    Logger.log("onRewardedAdClosed");
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    Logger.log("onRewardedAdFailedToShow = " + adError.getMessage());
                }

                @Override
                public void onRewardedAdOpened() {
                    Logger.log("onRewardedAdOpened");
                    // Clearing the field lets a later tap on a locked item open a fresh lock
                    // dialog.
                    if (unlockDialog != null) {
                        unlockDialog.dismiss();
                        unlockDialog = null;
                    }
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Logger.log("onUserEarnedReward = " + rewardItem.getType());
                    if (info != null) {
                        AdUnlockManager.getInstance().addPosterResAdId(info.resId);
                        startDownload(info);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns early when the fragment is detached. Otherwise it marks the download active, shows
     * the overlay, sizes and loads the preview, starts the progress timer and then starts the
     * download.
     */
    final void startDownload(final TPhotoComposeInfo composeInfo) {

        if (getActivity() == null || !isAdded()) {
            return;
        }

        downloading = true;
        showProgress();

        // 设置加载图片的大小
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageContainer.getLayoutParams();

        // Keeps the container's width and scales its height by the poster's height/width ratio;
        // the 1.0f forces float division. For example, a width of 600 and a 1000x1500 poster give
        // a height of 900.
        marginLayoutParams.height = (int) (marginLayoutParams.width * composeInfo.height * 1.0f / composeInfo.width);
        imageContainer.requestLayout();

        Glide.with(PosterFlowFragment.this).load(composeInfo.icon).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);

        // 循环控制器
        final Disposable[] timer = {Observable.intervalRange(0, 33, 0L, 100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> updateDownloadProgress(tick))};

        // The timer emits 33 ticks 100 ms apart, about 3.3 s. If the download takes longer, the
        // bar waits at 96 until success sets 100. Both callbacks dispose the timer.
        PosterDownloadManager.getInstance().download(composeInfo, new PosterDownloadManager.DownloadListener() {
            @Override
            public void onDownloadFailed(TPhotoComposeInfo resInfo) {
                // Clears the flag and stops the timer before fading out. The toast is shown only
                // while the fragment is attached, because getContext can be null after it
                // detaches.
                downloading = false;
                if (timer[0] != null) {
                    timer[0].dispose();
                }
                hideProgressWithFade();

                if (isAdded()) {
                    Toast.makeText(getContext(), R.string.download_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDownloadSuccess(TPhotoComposeInfo resInfo) {

                downloading = false;

                // Rebinds every item, so each one looks up its resId in PosterManager again.
                adapter.notifyDataSetChanged();

                if (timer[0] != null) {
                    timer[0].dispose();
                }
                downloadProgress.setProgress(100);
                hideProgressWithFade();
            }
        });
    }

    /**
     * Waits 1000 ms, then fades over 300 ms. Because fillAfter is false the view springs back to
     * full alpha, so onAnimationEnd hides it, restores alpha and resets the bar and preview for
     * the next download.
     */
    private void hideProgressWithFade() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        alphaAnimation.setDuration(300);
        alphaAnimation.setStartOffset(1000);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.INVISIBLE);
                    progressLayout.setAlpha(1.0f);
                    downloadProgress.setProgress(0);
                    imageView.setImageResource(R.mipmap.gr_common_holder);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        progressLayout.startAnimation(alphaAnimation);
    }


    /**
     * Opens at most one dialog at a time. With a context that is not a BaseActivity, nothing is
     * shown. The listener keeps both the fragment and the tapped item.
     */
    private void showAdLock(TPhotoComposeInfo info) {
        if (unlockDialog == null) {
            if (getContext() instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) getContext();
                unlockDialog = AdLockDialog.show(activity.getSupportFragmentManager(), "adlock", info.icon, info.getIconBitmap(), new AdLockListener(this, info));
            }

        }
    }


    /**
     * Binds composeInfos in list order. Every bind looks up the item's resId in PosterManager to
     * choose between the local template and the remote icon.
     */
    private class PosterAdapter extends RecyclerView.Adapter<PosterViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull PosterViewHolder holder, int position) {
            try {
                TPhotoComposeInfo composeInfo = composeInfos.get(position);
                TPhotoComposeInfo configInfo = PosterManager.getInstance().getComposeInfo(composeInfo.resId);

                // For an unknown template, the remote icon is loaded with a badge: lock for VIP,
                // rate for needRate, otherwise 0. configInfo then falls back to the list entry, so
                // sizing and the hot check below use it.
                if (configInfo == null) {
                    Glide.with(holder.getImageView()).load(composeInfo.icon).transition(DrawableTransitionOptions.withCrossFade()).into(holder.getImageView());
                    holder.getBadgeView().setVisibility(View.VISIBLE);
                    holder.setBadge(composeInfo.isVip() ? R.mipmap.gr_lock : (composeInfo.needRate() ? R.mipmap.gr_rate : 0));
                    configInfo = composeInfo;
                } else {
                    // Cancels any pending Glide load on a recycled holder, so a late remote icon
                    // cannot replace the local bitmap.
                    Glide.with(holder.getImageView()).clear(holder.getImageView());
                    holder.getImageView().setImageBitmap(configInfo.getIconBitmap());
                    holder.getBadgeView().setVisibility(View.INVISIBLE);
                }
                // The hot marker shows only when the template is flagged hot and HotFlagManager
                // does not report its flag as shown.
                holder.setHot(configInfo.isHot && !HotFlagManager.getInstance().isPosterFlagShown(configInfo.resId));
                // 计算高度
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.getContainer().getLayoutParams();
                layoutParams.width = itemWidth;
                // Same aspect-ratio scaling as the download preview; for example, itemWidth 495
                // and a 600x900 poster give a height of 742.
                layoutParams.height = (int) (itemWidth * configInfo.height * 1.0f / configInfo.width);

                Logger.log("poster w = " + configInfo.width + " h = " + configInfo.height + " vw = " + itemWidth + " vh = " + layoutParams.height);
                holder.getContainer().requestLayout();
                // The listener is set again on every bind and captures this position's item, so a
                // recycled holder always opens the item it currently shows.
                holder.getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicked(composeInfo);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public PosterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_poster_res_holder, parent, false);
            return new PosterViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return composeInfos != null ? composeInfos.size() : 0;
        }
    }


    @Override
    public void onRefresh() {
        // Only rereads the cached config; the bundled asset is not parsed again.
        loadCachedConfig();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Computed before the views are built and data is loaded, so the first bind already has a
        // valid width.
        computeItemWidth();

        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_poster, container, false);

        initViews(root);

        // A Handler created here posts to the current thread's looper, so loadData runs on the
        // main thread about 200 ms after the view is created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 200);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter == null) return;
        // Rebinds all items whenever the fragment resumes, so each one reads PosterManager and
        // HotFlagManager again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static nested class that holds strong references to the fragment and the item to unlock. It
     * reaches the fragment's unlockDialog through those references.
     */
    static class AdLockListener implements AdLockDialog.UnlockDialogListener {

        final PosterFlowFragment fragment;
        final TPhotoComposeInfo info;

        AdLockListener(PosterFlowFragment fragment, final TPhotoComposeInfo info) {
            this.fragment = fragment;
            this.info = info;
        }

        @Override
        public void onUnlockRequested() {

            // The event is logged on every request, whether the ad is ready or must be loaded
            // first.
            EventTracker.logEvent("SHOW_REWARD_VIDEO_AD", "where", "HomePosterFlowLib");

            // A ready ad is shown at once; otherwise the dialog shows its loading state while an
            // ad is requested.
            if (RewardAdManager.getInstance().canShow()) {
                fragment.showRewardAd(info);
            } else {
                fragment.unlockDialog.showLoading();
                RewardAdManager.getInstance().loadRewardAd(new RewardLoadListener(this));
            }
        }

        @Override
        public void onUnlockDismissed() {
            // Clearing the field lets showAdLock open a new dialog later and tells a pending load
            // listener that the user has gone.
            if (fragment.unlockDialog != null) {
                fragment.unlockDialog.dismiss();
                fragment.unlockDialog = null;
            }
        }

        /**
         * Finishes an unlock that had to wait for an ad to load.
         */
        static class RewardLoadListener implements RewardAdManager.RewardedAdLoadListener {

            final AdLockListener adLockListener;

            RewardLoadListener(AdLockListener adLockListener) {
                this.adLockListener = adLockListener;
            }

            @Override
            public void onRewardedAdLoaded() {

                Logger.log("onRewardedAdLoaded ");

                // A null dialog means the user dismissed it while the ad was loading, so no ad is
                // shown.
                if (adLockListener.fragment.unlockDialog == null) {
                    return;
                }

                adLockListener.fragment.showRewardAd(adLockListener.info);
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                Logger.log("onRewardedAdFailedToLoad = " + adError.getMessage());
                // A closed dialog means the user cancelled, so nothing is downloaded.
                if (adLockListener.fragment.unlockDialog == null) {
                    return;
                }
                // After a load failure the item is downloaded anyway, without the addPosterResAdId
                // call made on a reward.
                adLockListener.fragment.unlockDialog.hideLoading();
                adLockListener.fragment.startDownload(adLockListener.info);
            }
        }
    }
}
