/*
 * Shows a two-column grid of picture-in-picture resources, lets the user pick one that is already
 * stored on the device or download a new one, and reports the pick through OnResSelectedListener
 * before closing. The list starts from PipResManager. It is then replaced from the bundled
 * pip_res.json asset, and again from a cached config string, each time only when the text parses
 * to a non-empty list. Tapping an item that is not yet local either downloads it straight away or,
 * for VIP items, first opens an ad-lock dialog whose reward-ad path ends in the same download.
 * During a download a background thread moves a simulated progress bar through a Handler while the
 * shared downloading flag is true, and a delayed fade hides the overlay afterwards.
 */
package com.velritia.collage.pip.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.vellaria.ad.manager.RewardAdManager;
import com.velritia.collage.helpr.AdUnlockManager;
import com.velritia.collage.model.BaseJson;
import com.velritia.collage.model.PIPResInfo;
import com.velritia.collage.pip.helper.PipDownloader;
import com.velritia.collage.pip.helper.PipResManager;
import com.velritia.collage.ui.common.AdLockDialog;
import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collage.ui.main.fragment.BaseFilterFragment;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.DensityUtils;
import com.velritia.collage.util.Logger;
import com.velritia.collage.util.io.FileUtils;
import com.velritia.collage.util.ui.SafeClickListener;
import com.velritia.collagemaker.R;

import analytics.EventTracker;

import java.util.List;

public class PipLibFragment extends BaseFilterFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private final static String TAG = "PosterMaterialActivity"; //$NON-NLS-1$

    private FrameLayout topLayout;

    private FrameLayout backButton;

    private FrameLayout progressLayout;

    private ImageView posterImage;

    private ProgressBar downloadProgress;

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private PosterAdapter adapter;

    private List<PIPResInfo> resList;

    private int itemWidth;

    private OnResSelectedListener listener;

    /**
     * Set true in downloadRes and cleared by both download callbacks. The progress thread polls
     * it, hence volatile, and refreshResList skips reloading while it is true.
     */
    private volatile boolean downloading = false;

    /**
     * It is never cleared in this class, so once any download has succeeded, message 1 also fills
     * the bar to 100 for later downloads.
     */
    private boolean downloaded = false;

    /**
     * Simulated percentage written by the progress thread and read on the handler's thread. It
     * stops growing at 87, since it goes 0, 3, …, 84 and then 84 + 3 = 87, which is no longer
     * below 85.
     */
    private volatile int progress = 0;

    /**
     * Non-null only while the lock dialog is showing, so the ad callbacks check it to learn
     * whether the user is still waiting.
     */
    AdLockDialog unlockDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * progress thread's messages update views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is one tick of the progress loop, and message 1 is sent once after the
            // loop sees downloading turn false.
            switch (msg.what) {
                case 0:
                    downloadProgress.setProgress(progress);
                    break;
                case 1:
                    if (downloaded) {
                        downloadProgress.setProgress(100);
                    }
                    hideProgressWithFade();
                    break;
                default:
                    break;
            }
        }
    };

    private void goBack() {
        closeFragment();
    }

    /**
     * The listener is kept in a field rather than in the arguments bundle. A fragment recreated
     * through the no-argument constructor therefore has a null listener, and in that case
     * onResClick neither reports a choice nor closes.
     */
    public static PipLibFragment newInstance(OnResSelectedListener listener) {
        PipLibFragment fragment = new PipLibFragment();
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Any read or parse exception is only printed, which leaves resList as PipResManager returned
     * it.
     */
    private void loadLocalRes() {
        try {
            String json = FileUtils.readAsset(getContext(), "pip_res.json");
            parseResList(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by resId; returns null when no entry matches.
     */
    private PIPResInfo findResInfo(int resId) {
        for (int i = 0; i < resList.size(); i++) {
            PIPResInfo res = resList.get(i);
            if (res.resId == resId) {
                return res;
            }
        }
        return null;
    }

    private void onResClick(PIPResInfo res) {
        if (res == null) {
            return;
        }
        // The lookup goes by resId in PipResManager, so the listener receives the stored local
        // object rather than the grid entry.
        PIPResInfo local = PipResManager.getInstance().findResById(res.resId);
        if (local != null) {
            if (listener != null) {
                listener.onResSelected(local);
                goBack();
            }
            return;
        }

        // Only resources that are not yet local reach this point, so an item that is already
        // downloaded never asks for an unlock again.
        if (isVipRes(res)) {
            requestUnlock(res);
        } else {
            startDownload(res);
        }
    }

    private void requestUnlock(PIPResInfo res) {
        showUnlockDialog(res);
    }

    /**
     * While a dialog is already showing, repeated taps do nothing. Without a BaseActivity context
     * the method returns with no dialog.
     */
    private void showUnlockDialog(PIPResInfo r) {
        if (unlockDialog == null) {
            if (!(getContext() instanceof BaseActivity)) {
                return;
            }
            String icon = r.getIcon();
            Bitmap iconBitmap = r.getIconBitmap();
            unlockDialog = AdLockDialog.show(((BaseActivity) getContext()).getSupportFragmentManager(), "unlockAd", icon, iconBitmap,  new AdLockDialog.UnlockDialogListener() {
                @Override
                public void onUnlockRequested() {
                    EventTracker.logEvent("SHOW_REWARD_VIDEO_AD", "where", "PIPLibFragment");
                    // A ready ad is shown at once; otherwise the dialog shows a spinner while an
                    // ad loads.
                    if (RewardAdManager.getInstance().canShow()) {
                        showRewardAd(r);
                    } else {
                        if (unlockDialog != null) {
                            unlockDialog.showLoading();
                        }
                        RewardAdManager.getInstance().loadRewardAd(new RewardAdManager.RewardedAdLoadListener() {
                            @Override
                            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                                Logger.log("onRewardedAdFailedToLoad = " + loadAdError.getMessage());
                                // A closed dialog means the user cancelled, so nothing is
                                // downloaded.
                                if (unlockDialog == null) {
                                    return;
                                }
                                unlockDialog.hideLoading();
                                // If the ad fails to load, the resource is still downloaded, but
                                // unlike onUserEarnedReward it is not recorded with
                                // AdUnlockManager.
                                downloadRes(r);
                            }

                            @Override
                            public void onRewardedAdLoaded() {
                                Logger.log("onRewardedAdLoaded ");
                                if (unlockDialog == null) {
                                    return;
                                }
                                // The ad is shown only if the dialog is still open when loading
                                // finishes.
                                showRewardAd(r);
                            }
                        });
                    }
                }

                @Override
                public void onUnlockDismissed() {
                    // Clearing the field lets the next VIP tap build a new dialog.
                    unlockDialog = null;
                }
            });
        }
    }

    /**
     * Any exception is caught and printed, including the ClassCastException when the context is
     * not a BaseActivity.
     */
    final void showRewardAd(PIPResInfo r) {
        try {
            RewardAdManager.getInstance().showRewardAd((BaseActivity)getContext(), "PIPLib", new RewardAdManager.RewardedAdActionListener() {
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
                    // The dialog is closed once the ad covers the screen, and clearing the field
                    // lets a later tap create a fresh one.
                    if (unlockDialog != null) {
                        unlockDialog.dismiss();
                        unlockDialog = null;
                    }
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Logger.log("onUserEarnedReward = " + rewardItem.getType());
                    if (r != null) {
                        // The resId is recorded as ad-unlocked before the download starts.
                        AdUnlockManager.getInstance().addPipResAdId(r.resId);
                        downloadRes(r);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownload(PIPResInfo res) {
        downloadRes(res);
    }

    /**
     * Both the plain path and the reward path end here, so the guards below apply to both.
     */
    final void downloadRes(PIPResInfo r) {
        // Leaves when the fragment is detached, because the views and Glide below need a live
        // host.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // One download at a time, because the progress loop and its flag are shared.
        if (downloading) {
            return;
        }

        // The flag must be set before showProgress. Otherwise the thread started there would see
        // false, skip its loop and send the finish message at once.
        downloading = true;
        showProgress();

        // 设置下载图片高宽相等
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) posterImage.getLayoutParams();
        // Copies the width into the height so the preview is square.
        params.height = params.width;
        posterImage.requestLayout();

        // Shows the resource icon as a preview during the download, with the placeholder until it
        // loads.
        Glide.with(this).load(r.icon).transition(DrawableTransitionOptions.withCrossFade()).apply(
            RequestOptions
            .placeholderOf(R.mipmap.gr_sticker_holder)
            .centerCrop())
            .into(posterImage)
        ;

        PipDownloader.getInstance().download(r, new PipDownloader.DownloadCallback() {
            @Override
            public void onDownloadSuccess(PIPResInfo resInfo) {
                // Clearing the flag ends runProgressLoop, which then posts message 1.
                downloading = false;
                downloaded = true;
                hideProgressWithFade();
                // The rebind finds the item in PipResManager, so it now shows the local bitmap
                // without a badge.
                adapter.notifyDataSetChanged(); // 刷新不可用的状态为可用状态
                broadcastDownloaded();
            }

            @Override
            public void onDownloadFailed(PIPResInfo resInfo) {
                downloading = false;
                hideProgressWithFade();
                // The toast is shown only while the fragment is attached.
                if (isAdded()) {
                    Toast.makeText(getContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends an action-only broadcast. Exceptions, such as those from a null activity, are printed
     * and ignored.
     */
    private void broadcastDownloaded() {
        try {
            Intent intent = new Intent();
            intent.setAction("pip_res_downloaded");
            getActivity().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseResList(String json) {
        List<PIPResInfo> list = BaseJson.get().toList(json, PIPResInfo.class);
        // A null or empty result keeps the current list, so unparseable text never empties the
        // grid.
        if (list != null && list.size() > 0) {
            resList = list;
            adapter.notifyDataSetChanged();
            onResListUpdated();
        }
    }

    private boolean isVipRes(PIPResInfo r) {
        return r.isVip();
    }

    /**
     * 更新数据列表后，做一些后续操作
     */
    private void onResListUpdated() {
    }

    private void refreshResList() {
        // No reload during a download, so the list under the progress overlay stays stable. The
        // spinner is still cleared.
        if (downloading) {
            refreshLayout.setRefreshing(false);
            return;
        }

        refreshLayout.setRefreshing(true);
        // The config string goes through the same parser as the asset, so it must have the same
        // JSON shape.
        String pipConfig = ConfigCache.getInstance().getString("pip_res_config");
        if (!TextUtils.isEmpty(pipConfig)) {
            parseResList(pipConfig);
        }
        refreshLayout.setRefreshing(false);
    }

    private void initLayoutAndData() {
        int screenWidth = DensityUtils.getScreenWidth();
        // 图片item宽度
        itemWidth = screenWidth / 2 - DensityUtils.dp2px(15.0F);

        // Runs before the views exist, so the adapter's first bind already sees a list.
        resList = PipResManager.getInstance().getResList();
    }

    protected void initViews(View rootView) {
        topLayout = rootView.findViewById(R.id.ly_top);

        backButton = rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        progressLayout = rootView.findViewById(R.id.ly_progress);
        posterImage = rootView.findViewById(R.id.iv_image);
        downloadProgress = rootView.findViewById(R.id.pb_download);

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.main_blue);
        refreshLayout.setOnRefreshListener(this);

        // 配置RecyclerView
        recyclerView = rootView.findViewById(R.id.recycler_view);

        adapter = new PosterAdapter();

        // The span count of 2 must match the % 2 in the decoration below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setPadding(0, DensityUtils.dp2px(10.0F), 0, 0);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int spacing = DensityUtils.dp2px(10.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A position of -1, for a view no longer in the adapter, gives -1 % 2 = -1. That
                // matches neither branch, so only the bottom spacing is set.
                int column = parent.getChildAdapterPosition(view) % 2;
                if (column == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing/2;
                } else if (column == 1) {
                    outRect.left = spacing/2;
                    outRect.right = spacing;
                }
                outRect.bottom = spacing;
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before initViews so that itemWidth and resList are ready when the adapter
        // binds.
        initLayoutAndData();

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_pip_lib,
                container, false);
        initViews(rootView);

        // The asset is parsed first and the cached config second, so the config list wins when
        // both parse.
        loadLocalRes();
        refreshResList();
        return rootView;
    }

    @Override
    public void onRefresh() {
        refreshResList();
    }


    private void scrollToRes(int position) {
        recyclerView.scrollToPosition(position);
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        // An offset of 0 places the item at the top edge, not merely somewhere on screen.
        manager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Returns 0 when no id matches, so scrolling falls back to the first item.
     */
    private int indexOfRes(int resId) {
        for (int i = 0; i < resList.size(); i++) {
            if (resId == this.resList.get(i).resId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener.
        if (v.getId() == backButton.getId()) {
            goBack();
        }
    }

    private void showProgress() {
        progress = 0;
        progressLayout.setVisibility(View.VISIBLE);

        // A new thread starts for every download. The downloading guard in downloadRes keeps it to
        // one loop at a time.
        new Thread(this::runProgressLoop).start();
    }

    private void hideProgressWithFade() {
        Animation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(300);
        // The overlay stays fully visible for 1 s and then fades for 300 ms. With fillAfter false
        // the view snaps back to full alpha, and onAnimationEnd hides it instead.
        anim.setStartOffset(1000);
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.INVISIBLE);
                    progressLayout.setAlpha(1f);

                    progress = 0;
                    downloadProgress.setProgress(0);
                    // Restores the placeholder so the next download does not briefly show the
                    // previous icon.
                    posterImage.setImageResource(R.mipmap.gr_sticker_holder);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressLayout.startAnimation(anim);
    }

    /**
     * Runs off the main thread and ticks every 100 ms, so reaching the 87 cap takes 29 ticks,
     * about 2.9 s. An interruption is only printed, and the loop keeps going while the flag holds.
     */
    private void runProgressLoop() {
        while (downloading) {
            try {
                if (progress < 85) {
                    progress += 3;
                }
                handler.sendEmptyMessage(0);
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * Receives the locally stored resource, after which the fragment closes itself.
     */
    public interface OnResSelectedListener {
        void onResSelected(PIPResInfo poster);
    }

    private class PosterAdapter extends RecyclerView.Adapter<PosterViewHolder> {

        @NonNull
        @Override
        public PosterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_poster_res_holder, parent,false);
            return new PosterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PosterViewHolder holder, int position) {
            // A failing bind is printed and leaves that cell as it was.
            try {
                PIPResInfo r = resList.get(position);
                PIPResInfo localRes = PipResManager.getInstance().findResById(r.resId);
                if (localRes == null) {
                    Glide.with(holder.posterImage)
                            .load(r.icon)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.posterImage);

                    // Resource 0 clears the badge image, so a non-VIP remote item has a visible
                    // but empty badge.
                    holder.onlineBadge.setImageResource(isVipRes(r) ? R.mipmap.gr_lock : 0);
                    holder.onlineBadge.setVisibility(View.VISIBLE);
                } else {
                    // Cancels any Glide request left on this recycled view, so a late remote image
                    // cannot replace the local bitmap.
                    Glide.with(holder.posterImage).clear(holder.posterImage);
                    Bitmap iconBitmap = localRes.getIconBitmap();
                    holder.posterImage.setImageBitmap(iconBitmap);

                    holder.onlineBadge.setVisibility(View.INVISIBLE);
                }

                // Each cell is forced to an itemWidth square, whatever size the layout file
                // declares.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.container.getLayoutParams();
                params.width = itemWidth;
                params.height = itemWidth;
                holder.container.requestLayout();

                // A new listener is set on every bind so that it captures this position's
                // resource.
                holder.posterImage.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        onResClick(r);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 until a list exists.
            if (resList != null)
                return resList.size();
            return 0;
        }
    }

    private class PosterViewHolder extends RecyclerView.ViewHolder {
        private ImageView posterImage;
        private ImageView onlineBadge;
        private CardView cardView;
        private ProgressBar loadingBar;
        private FrameLayout container;

        public PosterViewHolder(View itemView) {
            super(itemView);
            this.posterImage = itemView.findViewById(R.id.iv_image);
            this.onlineBadge = itemView.findViewById(R.id.view_online);
            this.cardView = itemView.findViewById(R.id.poster_card_view);
            this.loadingBar = itemView.findViewById(R.id.pb_load);
            this.container = itemView.findViewById(R.id.ly_container);
        }
    }
}
