/*
 * Shows a vertical list of resource groups (stickers, posters or backgrounds, depending on type)
 * and sends taps either to a group detail screen or to a photo picker. Config text is read from a
 * bundled asset and then from ConfigCache under configKey. Each text is parsed by parseGroups into
 * the shared groups list that GroupAdapter renders. onCreateView must set configKey and build the
 * views before the delayed load runs, because loading touches refreshLayout and adapter. When
 * targetId is positive, each applied config tries once to scroll to the matching group and open
 * it, and a host Activity implementing GroupActionListener takes sticker photo picks in place of
 * the fragment starting a selector.
 */
package com.velritia.collage.ui.main.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velritia.collage.App;
import com.velritia.collage.helpr.GroupResParser;
import com.velritia.collage.helpr.HotFlagManager;
import com.velritia.collage.model.BaseResInfo;
import com.velritia.collage.model.GroupBaseInfo;
import com.velritia.collage.ui.main.GroupInfoDetailActivity;
import com.velritia.collage.ui.photoselector.NewPhotoSelectorActivity;
import com.velritia.collage.ui.photoselector.NewSinglePhotoSelectorActivity;
import com.velritia.collage.ui.poster.PosterManager;
import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;
import com.velritia.collage.ui.tusdk.custom.TuSdkConfig;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.DensityUtils;
import com.velritia.collage.util.Logger;
import com.velritia.collage.util.io.FileUtils;
import com.velritia.collage.util.ui.SafeClickListener;
import com.velritia.collage.stickers.helpr.StickerManager;
import com.velritia.collage.view.RoundImageView;
import com.velritia.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

public class GroupFilterFragment extends BaseFilterFragment implements
        SwipeRefreshLayout.OnRefreshListener
{
    // 0: stickers, 1: posters, 2: backgrounds
    protected int type = 0;
    /**
     * Overwritten in onCreateView by updateConfigKey: type 0 keeps this key, and every other type,
     * backgrounds included, gets the poster key.
     */
    protected String configKey = "home_sticker_config";
    private FrameLayout btnLeft;
    private FrameLayout btnRight;

    private RecyclerView recyclerView;
    private GroupAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Backing list for GroupAdapter, replaced as a whole by applyConfig and never appended to, so
     * adapter positions index straight into it.
     */
    private ArrayList<GroupBaseInfo<? extends BaseResInfo>> groups = new ArrayList<>();
    /**
     * Set only when the host Activity implements GroupActionListener and cleared in onDetach;
     * while it is null, openPhotoSelector starts the selector activity itself.
     */
    private GroupActionListener callback;

    /**
     * The local asset is applied first so the list fills at once; a non-empty cached config then
     * replaces it through applyConfig.
     */
    private void loadAllConfigs()
    {
        loadLocalConfig();
        loadRemoteConfig();
    }

    /**
     * Null-safe; a null group never needs rating.
     */
    private boolean needsRate(GroupBaseInfo info)
    {
        if (info == null)
            return false;
        return info.needRate();
    }

    /**
     * type is set before the fragment is attached, so updateConfigKey and parseGroups in
     * onCreateView see the requested value.
     */
    public static GroupFilterFragment newInstance(int type)
    {
        GroupFilterFragment fragment = new GroupFilterFragment();
        fragment.type = type;
        return fragment;
    }

    /**
     * Empty text and a null parse result both leave the current groups untouched. On success the
     * list is swapped, every row is redrawn, and then scrollToTargetGroup runs against the new
     * contents.
     */
    private void applyConfig(String config)
    {
        if (!TextUtils.isEmpty(config))
        {
            List<GroupBaseInfo<? extends BaseResInfo>> list = parseGroups(config);
            if (list != null)
            {
                groups.clear();
                groups.addAll(list);
                adapter.notifyDataSetChanged();
                scrollToTargetGroup();
            }
        }
        else
        {
            Logger.log("receiveConfig empty " + config);
        }
    }

    /**
     * position must be a valid index into groups; the false flag is passed through to
     * GroupInfoDetailActivity.start unchanged.
     */
    private void openDetail(int position)
    {
        GroupBaseInfo info = groups.get(position);
        GroupInfoDetailActivity.start(getActivity(), info, false);
    }

    /**
     * On a match, targetId is reset to -1 so later config reloads don't reopen the detail screen.
     * With no match nothing is opened, and targetId is kept for a later config.
     */
    private void scrollToTargetGroup()
    {
        try
        {
            // A targetId of zero or below means no pending target.
            if (targetId > 0 && groups != null && groups.size() > 0)
            {
                int listindex = 0;

                // Linear search where the first equal groupId wins; for example, groups with ids
                // 7, 12 and 15 and targetId 12 give listindex 1 and clear targetId.
                for (int i = 0; i < groups.size(); i++)
                {
                    if (groups.get(i).groupId == targetId)
                    {
                        listindex = i;
                        targetId = -1;
                        break;
                    }
                }
                // targetId still positive means nothing matched; listindex is still 0 and must not
                // be used, so nothing scrolls or opens.
                if (targetId > 0)
                    return;

                Logger.log("listindex = " + listindex);
                // With offset 0 the target row lands at the top edge, whereas plain
                // scrollToPosition only scrolls until the row is visible.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(listindex, 0);
                else
                    recyclerView.scrollToPosition(listindex);

                openDetail(listindex);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds every row so that labels and buttons, recomputed from allItemsAvailable, match the
     * current download and unlock state.
     */
    public void refreshAdapter()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the first item of the first group with this groupId, or null when no group matches.
     * A null or empty items list throws inside get(0), which is caught and also gives null.
     */
    protected BaseResInfo findFirstItem(int groupId)
    {
        try
        {
            for (int i = 0; i < groups.size(); i++)
            {
                GroupBaseInfo info = groups.get(i);
                if (info.groupId == groupId)
                {
                    return (BaseResInfo) info.items.get(0);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Pull-to-refresh rereads only the cached remote config, not the bundled asset.
     */
    @Override
    public void onRefresh()
    {
        loadRemoteConfig();
    }

    /**
     * Only type 0 uses the sticker parser; posters and backgrounds share the compose parser.
     */
    protected List<GroupBaseInfo<? extends BaseResInfo>> parseGroups(String config)
    {
        if (type == 0)
            return GroupResParser.parseStickerGroups(config);

        return GroupResParser.parseComposeGroups(config);
    }

    /**
     * Backgrounds use bg_num, and stickers and posters share sticker_num; onBindViewHolder fills
     * the format with countItems.
     */
    protected String getCountFormat()
    {
        int format = type == 2 ? R.string.bg_num : R.string.sticker_num;
        return getString(format);
    }

    /**
     * Read and parse failures are caught and printed, so a missing or broken asset leaves the list
     * as it was and loadRemoteConfig still runs.
     */
    protected void loadLocalConfig()
    {
        try
        {
            String config = readLocalConfigFile();
            if (!TextUtils.isEmpty(config))
            {
                applyConfig(config);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Every type reads the same asset here; being protected, it can be overridden to supply
     * another.
     */
    protected String readLocalConfigFile()
    {
        return FileUtils.readAsset(getContext(), "json_home_sticker_config.json");
    }

    protected void initViews(View view)
    {
        btnLeft = view.findViewById(R.id.btn_left);
        btnRight = view.findViewById(R.id.btn_right);
        // INVISIBLE rather than GONE, so the buttons still take their space in the layout.
        btnLeft.setVisibility(View.INVISIBLE);
        btnRight.setVisibility(View.INVISIBLE);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.main_blue);
        // The spinner starts on and is first turned off by loadRemoteConfig, which runs in the
        // delayed load about 200 ms later.
        refreshLayout.setRefreshing(true);

        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.filter_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null items list counts as 0.
     */
    protected int countItems(@NonNull GroupBaseInfo<? extends BaseResInfo> info)
    {
        if (info.items != null)
            return info.items.size();
        return 0;
    }

    /**
     * Stickers need every item downloaded and posters every item unlocked. Type 2 has no per-item
     * check, so a background group with any non-null items list, even an empty one, counts as
     * available; a null group or items list does not.
     */
    protected boolean allItemsAvailable(GroupBaseInfo<? extends BaseResInfo> info)
    {
        if (info == null || info.items == null)
            return false;
        for (BaseResInfo resInfo : info.items)
        {
            if (type == 0)
            {
                if (!StickerManager.getInstance().isDownloaded(resInfo.resId))
                {
                    return false;
                }

            }
            else if (type == 1)
            {
                if (!PosterManager.getInstance().isUnlocked(resInfo.resId))
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Null-safe; a null group is never VIP.
     */
    protected boolean isVipGroup(GroupBaseInfo info)
    {
        if (info == null)
            return false;
        return info.isVip();
    }

    protected void updateConfigKey()
    {
        this.configKey = this.type == 0 ? "home_sticker_config" : "home_poster_config";
    }

    /**
     * ConfigCache returns the string directly, so the spinner is switched on and off within this
     * one call and the visible effect is clearing the spinner. An empty cached value keeps the
     * current groups.
     */
    protected void loadRemoteConfig()
    {
        refreshLayout.setRefreshing(true);
        String config = ConfigCache.getInstance().getString(configKey);
        refreshLayout.setRefreshing(false);
        if (!TextUtils.isEmpty(config))
            applyConfig(config);
    }

    /**
     * Looks up the row views once per inflated row and gives the cover 5 dp corners here, so
     * binding never sets them.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder
    {
        private RoundImageView cover;
        private FrameLayout downloadButton;
        private ImageView newFlag;
        private TextView nameText;
        private TextView countText;
        private TextView actionText;

        private GroupViewHolder(View itemView)
        {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_main_view);
            cover.setCornerRadiusDP(5);
            downloadButton = itemView.findViewById(R.id.btn_download);
            newFlag = itemView.findViewById(R.id.iv_new_flag);
            nameText = itemView.findViewById(R.id.tv_name);
            actionText = itemView.findViewById(R.id.tv_download);

            countText = itemView.findViewById(R.id.tv_count);

        }


    }

    /**
     * With no first item, resId 0 is passed for type 0 and type 1 opens nothing. Type 2 does
     * nothing here.
     */
    protected void openPhotoSelector(int groupId)
    {
        BaseResInfo info = findFirstItem(groupId);
        if (type == 0)
        {
            // Without a host listener the fragment starts the single-photo selector itself,
            // passing the first item's resId (or 0) and the groupId.
            if (callback == null)
            {
                NewSinglePhotoSelectorActivity.startForPosition(getActivity(), TuSdkConfig.PHOTO_KEY, (info != null ? info.resId : 0), groupId);
            }
            else
            {
                callback.onPickPhoto(groupId, info != null ? info.resId : 0);
            }
        }
        else if (type == 1 && info != null)
        {
            // Image count and resId come from the compose info of the group's first item, so the
            // selector asks for composeInfo.imageCount photos.
            TPhotoComposeInfo composeInfo = PosterManager.getInstance().getComposeInfo(info.resId);
            NewPhotoSelectorActivity.start(getActivity(), composeInfo.imageCount, composeInfo.resId);
        }
    }

    /**
     * One row per entry of groups; getItemCount follows groups.size().
     */
    private class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder>
    {
        @Override
        public void onBindViewHolder(@NonNull GroupViewHolder holder, int position)
        {
            GroupBaseInfo info = groups.get(position);

            if (info != null)
            {
                // owned drives the label, colours, background and download action. The click
                // listener below captures it, so it keeps the state from bind time until the row
                // is bound again.
                final boolean owned = allItemsAvailable(info);

                // The badge shows for hot groups whose flag has not yet been recorded; stickers
                // check the sticker flag set, and posters and backgrounds the pattern set.
                holder.newFlag.setVisibility(info.isHot && ((type == 0) ? !HotFlagManager.getInstance().isStickerFlagShown(info.groupId) :
                        !HotFlagManager.getInstance().isPatternFlagShown(info.groupId)) ? View.VISIBLE : View.INVISIBLE);

                // Label priority is use when owned, then unlock_ad for VIP, then rate_to_unlock,
                // then download; for example, a group that is VIP and also needs a rating shows
                // unlock_ad.
                int text = owned ? R.string.use :
                        (isVipGroup(info) ? R.string.unlock_ad :
                                (needsRate(info) ? R.string.rate_to_unlock : R.string.download));

                holder.actionText.setText(text);
                holder.actionText.setTextColor(getResources().getColor(owned ? R.color.main_blue : R.color.white));

                Drawable drawable = null;
                if (!owned && isVipGroup(info))
                {
                    // setCompoundDrawables draws nothing without bounds, so the icon is sized here
                    // to a 16 dp square.
                    drawable = getResources().getDrawable(R.mipmap.gr_ad_video_w);
                    drawable.setBounds(0, 0, DensityUtils.dp2px(16.0F), DensityUtils.dp2px(16.0F));
                }

                // Passing null on every other row clears any icon left by a recycled VIP row.
                holder.actionText.setCompoundDrawables(drawable, null, null, null);

                holder.downloadButton.setBackgroundResource(owned ? R.drawable.filter_use_bg : R.drawable.gr_filter_download_bg);
                holder.nameText.setText(info.groupName);
                holder.countText.setText(String.format(getCountFormat(), countItems(info)));

                // Loads through the application context, so the request is not tied to this
                // fragment's lifecycle; a white placeholder shows until the icon arrives.
                Glide.with(App.getInstance().getApplicationContext()).load(info.groupIcon)
                        .apply(RequestOptions.placeholderOf(new ColorDrawable(Color.parseColor("#ffffff")))).into(holder.cover);

                holder.itemView.setOnClickListener(new SafeClickListener()
                {
                    @Override
                    public void onSafeClick(View view)
                    {
                        // getAdapterPosition reads the row's current position at click time rather
                        // than the position captured at bind.
                        openDetail(holder.getAdapterPosition());
                    }
                });

                holder.downloadButton.setOnClickListener(new SafeClickListener()
                {
                    @Override
                    public void onSafeClick(View view)
                    {
                        // Owned rows record the new-flag for stickers and backgrounds, but not
                        // posters, then open the photo picker; rows not owned open the detail
                        // screen.
                        if (owned)
                        {
                            if (type == 0)
                                HotFlagManager.getInstance().addStickerNewFlag(info.groupId);
                            else if (type == 2)
                                HotFlagManager.getInstance().addPatternNewFlag(info.groupId);

                            openPhotoSelector(info.groupId);
                        }
                        else
                        {
                            openDetail(holder.getAdapterPosition());
                        }
                    }
                });
            }
            else
            {
                // A null entry cancels any pending Glide load and clears the stale image of a
                // recycled row.
                Glide.with(holder.cover).clear(holder.cover);
                holder.cover.setImageBitmap(null);
            }

        }

        @NonNull
        @Override
        public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_group_material_land, parent, false);
            return new GroupViewHolder(itemView);
        }

        @Override
        public int getItemCount()
        {
            if (groups != null)
                return groups.size();
            return 0;
        }
    }



    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Only a host that implements the interface becomes callback; any other host leaves it
        // null.
        if (context instanceof GroupActionListener)
        {
            callback = (GroupActionListener) context;
        }

    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        callback = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.custom_filter_material_fragment, container, false);

        // Must run before any load, since loadRemoteConfig reads configKey; initViews must run
        // before loading, which uses adapter and refreshLayout.
        updateConfigKey();
        initViews(rootView);

        // Deferred 200 ms on a Handler bound to the current (UI) thread's looper, so the view is
        // returned and attached before configs load.
        new Handler().postDelayed(this::loadAllConfigs, 200L);
        return rootView;
    }

    /**
     * Receives the groupId and the first item's resId, or 0 when the group has no first item; used
     * only for type 0 groups.
     */
    public interface GroupActionListener
    {
        void onPickPhoto(int groupId, int resId);
    }

}
