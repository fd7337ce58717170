/*
 * Shows the poster library as a two-column grid of nine sections, one per photo count from 1 to 9,
 * with a row of nine number tabs kept in step with scrolling. Posters start from PosterManager and
 * are replaced by the cached poster JSON on load or pull-to-refresh. countRows fills rowCounts,
 * which drives both the adapter's section sizes and the tab-to-position arithmetic. Tapping a
 * poster that PosterManager already holds opens photo selection; any other poster goes through the
 * ad-lock dialog or the rate dialog, or is downloaded with a timed progress overlay.
 * AdLockListener and the reward ad callbacks share adLockDialog with this class.
 */
package com.velritia.collage.ui.poster.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.ads.AdError;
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
import com.velritia.collage.ui.poster.model.TPosterListModel;
import com.velritia.collage.ui.poster.view.PosterViewHolder;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.DensityUtils;
import com.velritia.collage.util.Logger;
import com.velritia.collage.view.TabItemView;
import com.velritia.collagemaker.R;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rating.AppLaunchTracker;

public class PosterMaterialFragment extends BaseFilterFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "PosterMaterialActivity";
    private FrameLayout progressLayout;
    private RecyclerView recyclerView;
    private PosterSectionAdapter adapter;
    private LinearLayout tabContainer;

    /**
     * Starts as PosterManager's list in initData and is replaced whenever loadPosters parses the
     * cached config.
     */
    private List<TPhotoComposeInfo> posters;

    //key is imageCount, value is the number of posters with that imageCount
    private SparseIntArray rowCounts = new SparseIntArray();
    private SwipeRefreshLayout refreshLayout;
    /**
     * Zero-based index of the highlighted tab, which is also the section index: section s holds
     * posters with s+1 images.
     */
    private int selectedTab = 0;
    /**
     * Width in pixels of one grid cell, half the screen minus 15dp; each cell's height is derived
     * from it per poster.
     */
    private int itemWidth;
    private FrameLayout imageContainer;
    private ImageView posterImage;
    private ProgressBar downloadProgress;

    /**
     * Currently shown ad-lock dialog, or null. It is package-visible so AdLockListener and
     * RewardAdLoadListener can read, dismiss and clear it. While it is non-null, a second dialog
     * cannot be opened.
     */
    AdLockDialog adLockDialog;

    /**
     * Set by a tab click so that the scroll the click starts does not move the tab highlight from
     * onScrolled; cleared on the next scroll state change.
     */
    private boolean scrollLocked = false;
    /**
     * True from the start of downloadPoster until either download callback runs;
     * updateDownloadProgress only moves the bar while it is set.
     */
    private boolean downloading = false;

    @Override
    public void onRefresh() {
        loadPosters();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initData sets itemWidth and rowCounts before the views are bound, and
        // loadPosters needs refreshLayout and adapter, which bindViews creates.
        initData();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_poster_material, container, false);
        bindViews(view);
        loadPosters();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinding re-reads PosterManager, so each cell's icon and badge follow
            // PosterManager's current state when the user returns.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    protected void bindViews(View parent) {
        progressLayout = parent.findViewById(R.id.ly_progress);
        posterImage = parent.findViewById(R.id.iv_image);
        imageContainer = parent.findViewById(R.id.iv_image_container);
        downloadProgress = parent.findViewById(R.id.pb_download);

        refreshLayout = parent.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.main_blue);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = parent.findViewById(R.id.recycler_view);
        adapter = new PosterSectionAdapter();
        // Two spans per row; SectionedSpanSizeLookup lets section headers take the full width
        // while each poster takes one span.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Only a bottom gap of 5dp is set, and it applies to every item, headers included.
            private int offset = DensityUtils.dp2px(5.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = offset;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (scrollLocked) {
                    return;
                }
                // findFirstVisibleItemPosition gives -1 when nothing is visible; rowOfPosition
                // maps that, like 0, to the first section.
                int pos = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int row = rowOfPosition(pos);
                if (row != selectedTab) {
                    deselectTab();
                    selectTab(row);
                    selectedTab = row;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state change, including the end of the scroll started by a tab click, turns
                // tab tracking back on.
                scrollLocked = false;
            }
        });

        tabContainer = parent.findViewById(R.id.tab_container);
        int width = DensityUtils.dp2px(50.0F);
        // Nine tabs labelled 1 to 9 match the nine sections. Each tag holds its one-based label,
        // and the first tab starts selected to match selectedTab 0.
        for (int i = 1; i < 10; i++) {
            TabItemView item = new TabItemView(getContext());
            item.getTitleView().setText(String.valueOf(i));
            item.setSelected(i == 1);
            item.setTag(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deselectTab();
                    v.setSelected(true);
                    // For example, tag 3 gives selectedTab 2, the section of three-photo posters.
                    selectedTab = (int) v.getTag() - 1;
                    scrollLocked = true;
                    // scrollLocked is raised before the jump so the onScrolled calls it causes do
                    // not reselect a tab.
                    PosterMaterialFragment.this.scrollToPosition(positionOfRow(selectedTab));
                }
            });
            item.setMinimumWidth(width);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            tabContainer.addView(item, params);
        }
    }

    private void selectTab(int i) {
        // rowOfPosition can return 9, one past the last tab index; this check ignores such values.
        if (i < tabContainer.getChildCount()) {
            tabContainer.getChildAt(i).setSelected(true);
        }
    }

    private void deselectTab() {
        if (selectedTab < tabContainer.getChildCount()) {
            tabContainer.getChildAt(selectedTab).setSelected(false);
        }
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void showRateDialog() {
        // Opens the rate dialog and records the prompt; it does nothing when there is no
        // BaseActivity host, including when getContext is null.
        if (getContext() instanceof BaseActivity) {
            MainDialogHelper.showRateDialog(((BaseActivity) getContext()).getSupportFragmentManager());
            AppLaunchTracker.RateFlow.markPrompted(getContext());
        }
    }


    /**
     * Adapter over nine fixed sections, each with a header and no footer. Section sizes come from
     * rowCounts, and items are found by filtering posters at bind time.
     */
    private class PosterSectionAdapter extends SectionedRecyclerViewAdapter<PosterMaterialFragment.HeaderViewHolder, PosterViewHolder, RecyclerView.ViewHolder> {

        @Override
        protected int getSectionCount() {
            return 9;
        }

        @Override
        protected boolean hasFooterInSection(int section) {
            return false;
        }

        @Override
        protected int getItemCountForSection(int section) {
            // After countRows, rowCounts holds keys 1 to 9, so section s reads the count for s+1
            // images; the size check gives 0 before it is filled.
            if (rowCounts.size() > section) {
                return rowCounts.get(section + 1);
            }
            return 0;
        }

        @Override
        protected PosterViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_poster_res_holder, parent, false);
            return new PosterViewHolder(itemView);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        protected PosterMaterialFragment.HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_stickerinfo, null, false);
            return new PosterMaterialFragment.HeaderViewHolder(v);
        }

        @Override
        protected void onBindItemViewHolder(final PosterViewHolder holder, int section, int position) {
            try {
                // Takes the position-th poster with section+1 images in list order; an index out
                // of range throws and is caught below, leaving the cell unbound.
                final TPhotoComposeInfo info = findPostersByImageCount(section + 1).get(position);
                TPhotoComposeInfo reference = PosterManager.getInstance().getComposeInfo(info.resId);
                // Null means PosterManager has no entry for this id. Then the remote icon is
                // loaded, and the badge is a lock, a rate mark or nothing, in that priority.
                // Otherwise the local bitmap is shown, and any pending Glide load is cleared first
                // so it cannot overwrite the bitmap.
                if (reference == null) {
                    Glide.with(holder.getImageView()).load(info.icon).transition(DrawableTransitionOptions.withCrossFade()).into(holder.getImageView());
                    holder.getBadgeView().setVisibility(View.VISIBLE);
                    reference = info;
                    if (info.isVip()) {
                        holder.setBadge(R.mipmap.gr_lock);
                    } else {
                        if (info.needRate()) {
                            holder.setBadge(R.mipmap.gr_rate);
                        } else {
                            holder.setBadge(0);
                        }

                    }
                } else {
                    Glide.with(holder.getImageView()).clear(holder.getImageView());
                    holder.getImageView().setImageBitmap(reference.getIconBitmap());
                    holder.getBadgeView().setVisibility(View.INVISIBLE);
                }

                // The hot marker shows only until HotFlagManager records the poster, which
                // onPosterClicked does for posters PosterManager holds.
                holder.setHot(reference.isHot && !HotFlagManager.getInstance().isPosterFlagShown(reference.resId));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.getContainer().getLayoutParams();
                params.width = itemWidth;
                // Height keeps the poster's aspect ratio: itemWidth 500 with a 600x800 poster
                // gives 500*800/600 = 666. The 1.0f makes the division floating point.
                params.height = (int) (itemWidth * reference.height * 1.0f / reference.width);
                holder.getContainer().requestLayout();
                holder.getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPosterClicked(info);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onBindSectionHeaderViewHolder(PosterMaterialFragment.HeaderViewHolder holder, int section) {
            // Section 0 reads "1 Photo", and section s reads "s+1 Photos".
            holder.setTitle(String.format("%d %s", section + 1, (section == 0 ? "Photo" : "Photos")));
        }

        @Override
        protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

        }
    }

    /**
     * A poster PosterManager already holds goes straight to photo selection with its image count
     * and id, after its hot flag is marked. Any other poster goes through the unlock checks.
     */
    private void onPosterClicked(TPhotoComposeInfo info) {
        if (info == null) {
            return;
        }
        TPhotoComposeInfo reference = PosterManager.getInstance().getComposeInfo(info.resId);
        if (reference != null) {
            HotFlagManager.getInstance().addPosterNewFlag(reference.resId);
            NewPhotoSelectorActivity.start(getActivity(), reference.imageCount, reference.resId);
        } else {
            onPosterSelected(info);
        }
    }

    /**
     * Checks run in order: VIP posters get the ad-lock dialog, rate-gated posters get only the
     * rate dialog with no download, and the rest download at once.
     */
    private void onPosterSelected(TPhotoComposeInfo info) {
        if (info.isVip()) {
            showAdLockDialog(info);
        } else if (info.needRate()) {
            showRateDialog();
        } else {
            downloadPoster(info);
        }
    }

    private void showAdLockDialog(TPhotoComposeInfo info) {
        // Only one dialog at a time: the field stays set until AdLockListener or the opening
        // reward ad dismisses and clears it.
        if (adLockDialog == null && getContext() instanceof BaseActivity) {
            adLockDialog = AdLockDialog.show(((BaseActivity) getContext()).getSupportFragmentManager(), "adlock", info.icon, info.getIconBitmap(), new AdLockListener(PosterMaterialFragment.this, info));
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }

    private void initData() {
        // Two columns, each narrowed by 15dp for spacing.
        this.itemWidth = DensityUtils.getScreenWidth() / 2 - DensityUtils.dp2px(15.0F);
        posters = PosterManager.getInstance().getPosters();
        countRows();
    }

    private void loadPosters() {
        // Parsing runs on the calling thread, so the refresh indicator is switched on and off
        // within this one call.
        refreshLayout.setRefreshing(true);
        String content = ConfigCache.getInstance().getString("json_poster_material");
        // An empty config or an empty or null parse keeps the current posters and counts. Only the
        // first model's array is used.
        if (!TextUtils.isEmpty(content)) {
            List<TPosterListModel> models = BaseJson.get().toList(content, TPosterListModel.class);
            if (models != null && models.size() > 0) {
                posters = models.get(0).getMagsArray();
                countRows();
                adapter.notifyDataSetChanged();
                scrollToSelectedPoster();
            }
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Only runs when selectedResId is positive. It scrolls to the poster's image count plus its
     * index in the whole list. When no poster matches, info is null, and the exception this causes
     * is caught and printed.
     */
    private void scrollToSelectedPoster() {
        try {
            if (selectedResId > 0) {
                TPhotoComposeInfo info = findPosterByResId(selectedResId);
                int count = info.imageCount;
                int position = indexOfResId(selectedResId);
                scrollToPosition(count + position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void countRows() {
        // Writes all nine keys every time, so rowCounts.size() is 9 afterwards.
        rowCounts.clear();
        for (int i = 1; i < 10; i++) {
            rowCounts.put(i, countPostersByImageCount(i));
        }
    }

    /**
     * Linear search over posters; returns null when no poster has that id.
     */
    private TPhotoComposeInfo findPosterByResId(int resId) {
        for (int i = 0; i < posters.size(); i++) {
            TPhotoComposeInfo item = posters.get(i);
            if (item.resId == resId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Builds a new list on every call, keeping the order of posters.
     */
    private List<TPhotoComposeInfo> findPostersByImageCount(int imageCount) {
        List<TPhotoComposeInfo> result = new ArrayList<>();
        for (int i = 0; i < posters.size(); i++) {
            TPhotoComposeInfo item = posters.get(i);
            if (item.imageCount == imageCount) {
                result.add(item);
            }
        }
        return result;
    }

    private int countPostersByImageCount(int imageCount) {
        int count = 0;
        for (TPhotoComposeInfo info : posters) {
            if (info.imageCount == imageCount) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gives 0 when the id is absent, the same result as a match at index 0.
     */
    private int indexOfResId(int resId) {
        for (int i = 0; i < posters.size(); i++) {
            if (resId == posters.get(i).resId) {
                return i;
            }
        }
        return 0;
    }

    private void scrollToPosition(int pos) {
        recyclerView.scrollToPosition(pos);
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // Offset 0 puts the target at the list's top edge, so a tab jump shows that section's
        // header first.
        layoutManager.scrollToPositionWithOffset(pos, 0);
    }

    // adapter position of the header of the given section; each section takes its items plus one header
    private int positionOfRow(int row) {
        // Example: with 3 one-photo and 5 two-photo posters, row 2 gives (3+1)+(5+1) = 10. The
        // layout is header 0, items 1-3, header 4, items 5-9, header 10.
        int value = 0;
        if (row > 0) {
            for (int i = 1; i < row + 1; i++) {
                value += rowCounts.get(i) + 1;
            }
            Logger.log(" row " + row + " is postion of " + value);
        }
        return value;
    }

    /**
     * Finds the first section whose end lies past the position. With the counts above, positions 1
     * to 3 give 0 and 4 to 9 give 1. Non-positive positions, including -1, give 0, and positions
     * past all nine sections give 9.
     */
    private int rowOfPosition(int position) {
        if (position > 0) {
            if (position < rowEndPosition(1)) {
                return 0;
            }
            if (position < rowEndPosition(2)) {
                return 1;
            }
            if (position < rowEndPosition(3)) {
                return 2;
            }
            if (position < rowEndPosition(4)) {
                return 3;
            }
            if (position < rowEndPosition(5)) {
                return 4;
            }
            if (position < rowEndPosition(6)) {
                return 5;
            }
            if (position < rowEndPosition(7)) {
                return 6;
            }
            if (position < rowEndPosition(8)) {
                return 7;
            }
            if (position < rowEndPosition(9)) {
                return 8;
            }
            return 9;
        } else {
            return 0;
        }
    }

    /**
     * Position just past the end of the first row sections, which is also the header of section
     * row.
     */
    private int rowEndPosition(int row) {
        int value = 0;
        for (int i = 1; i <= row; i++) {
            value += rowCounts.get(i) + 1;
        }
        return value;
    }

    private void hideProgress() {
        // Fades the overlay out over 300 ms after a 1 s pause. When the fade ends, the callback
        // hides the overlay and resets its alpha, bar and placeholder image for the next download.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setStartOffset(1000);
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.INVISIBLE);
                    progressLayout.setAlpha(1f);
                    downloadProgress.setProgress(0);
                    posterImage.setImageResource(R.mipmap.gr_common_holder);
                }
            }
        });
        progressLayout.startAnimation(animation);
    }

    final void downloadPoster(final TPhotoComposeInfo info) {
        // Stops early when the fragment has no host activity, before any state or view is touched.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        downloading = true;
        showProgress();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageContainer.getLayoutParams();
        // The preview keeps the poster's aspect ratio at the container's layout width; for
        // example, width 600 with an 800x1200 poster gives height 900.
        params.height = (int) (params.width * info.height * 1.0f / info.width);
        imageContainer.requestLayout();
        Glide.with(this).load(info.icon).transition(DrawableTransitionOptions.withCrossFade()).into(posterImage);
        // One-element holder for the timer's Disposable, so the download callbacks can stop the
        // fake progress.
        final Disposable[] timer = new Disposable[1];
        // fake progress while downloading: 33 ticks of 100 ms
        timer[0] = Observable.intervalRange(0L, 33L, 0L, 100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        updateDownloadProgress(aLong);
                    }
                });
        // Both callbacks clear downloading and stop the timer before fading the overlay. Only
        // success refreshes the adapter, so cells rebind against PosterManager, and it sets the
        // bar to 100.
        PosterDownloadManager.getInstance().download(info, new PosterDownloadManager.DownloadListener() {
            @Override
            public void onDownloadFailed(TPhotoComposeInfo composeInfo) {
                downloading = false;
                if (timer[0] != null)
                    timer[0].dispose();
                // The toast needs a context, so it is skipped once the fragment is detached.
                if (PosterMaterialFragment.this.isAdded()) {
                    Toast.makeText(PosterMaterialFragment.this.getContext(), R.string.download_failed, Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }

            @Override
            public void onDownloadSuccess(TPhotoComposeInfo composeInfo) {
                downloading = false;
                adapter.notifyDataSetChanged();
                if (timer[0] != null)
                    timer[0].dispose();
                downloadProgress.setProgress(100);
                hideProgress();
            }
        });
    }

    private void updateDownloadProgress(Long aLong) throws Exception {
        if (downloading) {
            // Ticks run from 0 to 32, so the bar climbs in steps of 3 up to 96; for example, tick
            // 10 shows 30.
            int progress = (int) (aLong.longValue() * 3);
            downloadProgress.setProgress(progress);
        }

    }

    /**
     * Shows a reward ad over the host activity. A failed cast to BaseActivity or any exception
     * from showRewardAd is caught and printed.
     */
    final void showRewardAd(final TPhotoComposeInfo composeInfo) {
        try {
            RewardAdManager.getInstance().showRewardAd(((BaseActivity) this.getContext()), "PosterMaterial", new RewardAdManager.RewardedAdActionListener() {
                @Override
                public void onRewardedAdOpened() {
                    Logger.log("onRewardedAdOpened");
                    // Opening the ad closes the lock dialog and clears the field; a later load
                    // callback in RewardAdLoadListener then sees null and does nothing.
                    if (adLockDialog != null) {
                        adLockDialog.dismiss();
                        adLockDialog = null;
                    }
                }

                @Override
                public void onRewardedAdClosed() {
                    Logger.log("onRewardedAdClosed");
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Logger.log("onUserEarnedReward = " + rewardItem.getType());
                    // Only an earned reward unlocks the poster: its id is recorded with
                    // AdUnlockManager and the download starts. The close and failure callbacks
                    // only log.
                    if (composeInfo != null) {
                        AdUnlockManager.getInstance().addPosterResAdId(composeInfo.resId);
                        downloadPoster(composeInfo);
                    }
                }


                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    Logger.log("onRewardedAdFailedToShow = " + adError.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
