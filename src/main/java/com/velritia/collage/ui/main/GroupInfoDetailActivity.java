/*
 * Shows one resource group, passed in as JSON, and drives its single action button through
 * ownership, ad unlock, rating and download. The kind is decided in start from isFilter and the
 * class of the first item. It picks how the JSON is parsed, how ownership is checked, which unlock
 * list an earned reward goes to and how downloading works. updateAction and onAction follow the
 * same order of checks, so the label always names what a tap will do. The downloading flag blocks
 * taps and forces the download label until onDownloaded clears it.
 */
package com.velritia.collage.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellaria.ad.manager.RewardAdManager;
import com.velritia.collage.filter.FilterGroupInfo;
import com.velritia.collage.filter.FilterInfo;
import com.velritia.collage.filter.FilterManager;
import com.velritia.collage.helpr.AdUnlockManager;
import com.velritia.collage.model.BaseResInfo;
import com.velritia.collage.model.GroupBaseInfo;
import com.velritia.collage.stickers.helpr.StickerDownloadManager;
import com.velritia.collage.stickers.helpr.StickerManager;
import com.velritia.collage.stickers.info.StickerCategoryInfo;
import com.velritia.collage.stickers.info.StickerInfo;
import com.velritia.collage.ui.common.AdLockDialog;
import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collage.ui.photoselector.NewPhotoSelectorActivity;
import com.velritia.collage.ui.photoselector.NewSinglePhotoSelectorActivity;
import com.velritia.collage.ui.poster.PosterDownloadManager;
import com.velritia.collage.ui.poster.PosterManager;
import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;
import com.velritia.collage.ui.tusdk.custom.TuSdkConfig;
import com.velritia.collage.util.DensityUtils;
import com.velritia.collage.view.RoundImageView;
import com.velritia.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

import rating.AppLaunchTracker;

/**
 * The detail of a group of stickers, posters or filters: its icon, name and items, and one action
 * that follows its state: use it, unlock it by a rewarded ad, rate to unlock it, or download it.
 * Using a filter group answers request 1003 with its "GroupId"; a sticker group opens the photo
 * editor on its list; a poster group the photo picker for its first poster.
 */
public class GroupInfoDetailActivity extends BaseActivity {

    /**
     * These values are also written into group.groupType for sticker and poster groups.
     */
    private static final int KIND_STICKER = 0;
    private static final int KIND_POSTER = 1;
    private static final int KIND_FILTER = 3;

    private GroupBaseInfo<? extends BaseResInfo> group;
    private int kind;
    private TextView actionText;
    private AdLockDialog lockDialog;
    /**
     * True from the start of a sticker or poster download until onDownloaded runs; it is never set
     * for filters, which finish at once.
     */
    private boolean downloading;

    public static void start(Activity activity, GroupBaseInfo group, boolean isFilter) {
        // A group with no items counts as a sticker group unless isFilter is set.
        Object item = group.items == null || group.items.isEmpty() ? null : group.items.get(0);
        int kind = isFilter ? KIND_FILTER : item instanceof TPhotoComposeInfo ? KIND_POSTER : KIND_STICKER;
        Intent intent = new Intent(activity, GroupInfoDetailActivity.class)
                .putExtra("group", new Gson().toJson(group)).putExtra("kind", kind);
        if (isFilter) {
            activity.startActivityForResult(intent, 1003);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        kind = getIntent().getIntExtra("kind", KIND_STICKER);
        String json = getIntent().getStringExtra("group");
        // A concrete type is needed so that Gson builds StickerInfo or TPhotoComposeInfo items
        // rather than generic maps; filter groups use their own class.
        group = kind == KIND_FILTER ? new Gson().fromJson(json, FilterGroupInfo.class)
                : new Gson().fromJson(json, kind == KIND_POSTER ? new TypeToken<GroupBaseInfo<TPhotoComposeInfo>>() {
                }.getType() : new TypeToken<GroupBaseInfo<StickerInfo>>() {
                }.getType());
        // Filter groups keep their own groupType; sticker and poster groups take the kind value.
        group.groupType = kind == KIND_FILTER ? group.groupType : kind;
        if (group.items == null) {
            // A missing list becomes empty so the loops and the adapter below need no null checks.
            group.items = new ArrayList<>();
        }

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        RoundImageView icon = findViewById(R.id.iv_main_view);
        icon.setCornerRadiusDP(5);
        Glide.with(this).load(group.groupIcon).into(icon);
        ((TextView) findViewById(R.id.tv_name)).setText(group.groupName);
        RecyclerView items = findViewById(R.id.recycler_view);
        items.setLayoutManager(new GridLayoutManager(this, 4));
        items.setAdapter(new ItemAdapter());
        actionText = findViewById(R.id.tv_download);
        findViewById(R.id.btn_download).setOnClickListener(v -> onAction());
        // The label is set once here and again after every change of state.
        updateAction();
    }

    private boolean isOwned() {
        if (kind == KIND_FILTER) {
            return FilterManager.getInstance().isGroupAvailable(group.groupId);
        }
        // Every item must be local, and a group with no items counts as owned; for example, three
        // stickers with one not downloaded give false.
        for (BaseResInfo item : group.items) {
            boolean local = kind == KIND_POSTER ? PosterManager.getInstance().isUnlocked(item.resId) : StickerManager.getInstance().isDownloaded(item.resId);
            if (!local) {
                return false;
            }
        }
        return true;
    }

    /** The action's label, as in the group lists: use, then ad unlock, then rate, then download. */
    private void updateAction() {
        boolean owned = isOwned();
        // While a download runs, the label stays on download whatever else holds.
        actionText.setText(downloading ? R.string.download : owned ? R.string.use
                : group.isVip() ? R.string.unlock_ad : group.needRate() ? R.string.rate_to_unlock : R.string.download);
        actionText.setTextColor(getResources().getColor(owned ? R.color.main_blue : R.color.white));
        Drawable video = null;
        if (!owned && group.isVip()) {
            video = getResources().getDrawable(R.mipmap.gr_ad_video_w);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to 16dp
            // here.
            video.setBounds(0, 0, DensityUtils.dp2px(16), DensityUtils.dp2px(16));
        }
        actionText.setCompoundDrawables(video, null, null, null);
        findViewById(R.id.btn_download).setBackgroundResource(owned ? R.drawable.filter_use_bg : R.drawable.gr_filter_download_bg);
    }

    private void onAction() {
        if (downloading) {
            // Taps are ignored while a download is running.
            return;
        }
        if (isOwned()) {
            use();
        } else if (group.isVip()) {
            showLockDialog();
        } else if (group.needRate()) {
            MainDialogHelper.showRateDialog(getSupportFragmentManager());
            AppLaunchTracker.RateFlow.markPrompted(this);
            // The label is recomputed right after the prompt is marked.
            updateAction();
        } else {
            download();
        }
    }

    private void use() {
        // This is null when the group has no items.
        BaseResInfo first = group.items.isEmpty() ? null : group.items.get(0);
        if (kind == KIND_FILTER) {
            setResult(RESULT_OK, new Intent().putExtra("GroupId", group.groupId));
            finish();
        } else if (kind == KIND_STICKER) {
            // The first item's id is passed, or 0 when the group is empty, together with the group
            // id.
            NewSinglePhotoSelectorActivity.startForPosition(this, TuSdkConfig.PHOTO_KEY, first == null ? 0 : first.resId, group.groupId);
        } else if (first != null) {
            TPhotoComposeInfo poster = PosterManager.getInstance().getComposeInfo(first.resId);
            // PosterManager must know the first poster; its image count and id go to the selector.
            NewPhotoSelectorActivity.start(this, poster.imageCount, poster.resId);
        }
    }

    /** A rewarded ad unlocks the group; when none can be loaded the group downloads anyway. */
    private void showLockDialog() {
        if (lockDialog != null) {
            // Only one dialog is open at a time; onUnlockDismissed clears the field again.
            return;
        }
        lockDialog = AdLockDialog.show(getSupportFragmentManager(), "adlock", group.groupIcon, null, new AdLockDialog.UnlockDialogListener() {
            @Override
            public void onUnlockRequested() {
                if (RewardAdManager.getInstance().canShow()) {
                    showRewardAd();
                    return;
                }
                // No ad is ready, so the dialog shows loading while one is requested.
                lockDialog.showLoading();
                RewardAdManager.getInstance().loadRewardAd(new RewardAdManager.RewardedAdLoadListener() {
                    @Override
                    public void onRewardedAdLoaded() {
                        // The dialog may have been dismissed during loading, in which case the ad
                        // is not shown.
                        if (lockDialog != null) {
                            showRewardAd();
                        }
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                        if (lockDialog == null) {
                            return;
                        }
                        lockDialog.dismiss();
                        // When no ad loads, the group is downloaded without any unlock being
                        // recorded.
                        download();
                    }
                });
            }

            @Override
            public void onUnlockDismissed() {
                lockDialog = null;
            }
        });
    }

    private void showRewardAd() {
        RewardAdManager.getInstance().showRewardAd(this, "GroupDetail", new RewardAdManager.RewardedAdActionListener() {
            @Override
            public void onRewardedAdClosed() {
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
            }

            @Override
            public void onRewardedAdOpened() {
                if (lockDialog != null) {
                    // The lock dialog closes once the ad is on screen.
                    lockDialog.dismiss();
                }
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // The unlock is recorded by group id in the list for this kind before the download
                // starts; closing the ad or failing to show it records nothing.
                AdUnlockManager unlocks = AdUnlockManager.getInstance();
                if (kind == KIND_FILTER) {
                    unlocks.addFilterResAdId(group.groupId);
                } else if (kind == KIND_POSTER) {
                    unlocks.addPosterResAdId(group.groupId);
                } else {
                    unlocks.addStickerResAdId(group.groupId);
                }
                download();
            }
        });
    }

    /** Filters are made available at once; stickers and posters come from the server. */
    private void download() {
        if (kind == KIND_FILTER) {
            // Filters need no network: the group is marked available and the label turns to use.
            FilterManager.getInstance().makeAvailable(group.groupId);
            updateAction();
            return;
        }
        // This is set before any request so the label and onAction see the download at once.
        downloading = true;
        updateAction();
        if (kind == KIND_STICKER) {
            // The items are cast to StickerInfo; for the sticker kind, onCreate parsed them as
            // that type.
            StickerCategoryInfo category = new StickerCategoryInfo();
            category.listId = group.groupId;
            category.listArray = new ArrayList<>();
            for (BaseResInfo item : group.items) {
                category.listArray.add((StickerInfo) item);
            }
            StickerDownloadManager.CategoryDownloader.getInstance().download(category, new StickerDownloadManager.CategoryDownloader.CategoryListener() {
                @Override
                public void onStart(int listId) {
                }

                @Override
                public void onProgress(StickerInfo info, float progress) {
                }

                @Override
                public void onFinish(boolean success, int id) {
                    // Only the finish event is used; start and per-item progress are ignored.
                    onDownloaded(success);
                }
            });
        } else {
            // left holds the posters not yet reported; failed sits in an array so the listeners
            // can set it.
            List<BaseResInfo> left = new ArrayList<>(group.items);
            boolean[] failed = {false};
            for (BaseResInfo item : group.items) {
                PosterDownloadManager.getInstance().download((TPhotoComposeInfo) item, new PosterDownloadManager.DownloadListener() {
                    @Override
                    public void onDownloadFailed(TPhotoComposeInfo info) {
                        failed[0] = true;
                        done(info);
                    }

                    @Override
                    public void onDownloadSuccess(TPhotoComposeInfo info) {
                        done(info);
                    }

                    private void done(TPhotoComposeInfo info) {
                        // The captured loop item is removed, not info, so each listener removes
                        // its own poster; with three posters where the second fails,
                        // onDownloaded(false) runs once, after the third reports.
                        left.remove(item);
                        if (left.isEmpty()) {
                            onDownloaded(!failed[0]);
                        }
                    }
                });
            }
        }
    }

    private void onDownloaded(boolean success) {
        // The flag is cleared first so updateAction shows the real state; the grid is refreshed so
        // items show their new state.
        downloading = false;
        if (!success) {
            Toast.makeText(this, R.string.download_failed, Toast.LENGTH_LONG).show();
        }
        updateAction();
        ((RecyclerView) findViewById(R.id.recycler_view)).getAdapter().notifyDataSetChanged();
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // Cells fill their column, four per row as set in onCreate, and are 80dp tall with 6dp
            // inner padding.
            int padding = DensityUtils.dp2px(6);
            image.setPadding(padding, padding, padding, padding);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(80)));
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseResInfo item = group.items.get(position);
            ImageView image = (ImageView) holder.itemView;
            if (item instanceof StickerInfo) {
                Glide.with(image).load(((StickerInfo) item).imageSource()).into(image);
            } else if (item instanceof FilterInfo) {
                // A filter item shows only the group's colour, so hexColor must be a string
                // Color.parseColor accepts.
                image.setImageDrawable(new ColorDrawable(Color.parseColor(((FilterGroupInfo) group).hexColor)));
            } else {
                // Posters and any other items load their icon through Glide.
                Glide.with(image).load(item.icon).into(image);
            }
        }

        @Override
        public int getItemCount() {
            return group.items.size();
        }
    }
}
