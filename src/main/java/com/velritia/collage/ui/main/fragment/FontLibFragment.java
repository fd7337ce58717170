/*
 * Shows a pull-to-refresh list of fonts, first from the font manager's local list and then from a
 * JSON list read from the config cache. Each row offers "use" when its font is ready, or else an
 * action that, on tap, opens a reward-ad lock dialog, a rating dialog or a direct download.
 * Downloads report into one shared overlay (progressLayer, imageView, progressBar) that fades out
 * when the download succeeds or fails. The lockDialog field is shared with FontUnlockListener and
 * RewardLoadListener, which read and clear it to decide whether an ad result should still lead to
 * a download. initViews must run before loadFonts, because loading notifies the adapter that
 * initViews creates.
 */
package com.velritia.collage.ui.main.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellaria.ad.manager.RewardAdManager;
import com.velritia.collage.helpr.AdUnlockManager;
import com.velritia.collage.ui.common.AdLockDialog;
import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collage.ui.custom.text.helpr.FontDownloader;
import com.velritia.collage.ui.custom.text.helpr.TextFontInfo;
import com.velritia.collage.ui.custom.text.helpr.TextFontManager;
import com.velritia.collage.ui.main.MainDialogHelper;
import com.velritia.collage.ui.photoselector.NewSinglePhotoSelectorActivity;
import com.velritia.collage.ui.tusdk.custom.TuSdkConfig;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.DensityUtils;
import com.velritia.collage.util.FileSizeFormatter;
import com.velritia.collage.util.Logger;
import com.velritia.collage.util.ui.SafeClickListener;
import com.velritia.collagemaker.R;

import java.util.List;

import rating.AppLaunchTracker;

/**
 * <p>Description:Fragment of FontLib</p>
 */
public class FontLibFragment extends BaseFilterFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "FontLibFragment";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    // font data
    private List<TextFontInfo> fontList;
    private FontAdapter adapter;
    // for use font callback
    private OnFontSelectListener listener;
    /**
     * Package-private so FontUnlockListener and RewardLoadListener can read and clear it; null
     * means no lock dialog is open, and showAdLock creates one only while it is null.
     */
    AdLockDialog lockDialog;


    /**
     * Takes the manager's list as the whole data set and rebinds every row, so it relies on
     * initViews having already created adapter.
     */
    private void reloadFontList() {
        fontList = TextFontManager.getInstance().getFontList();
        adapter.notifyDataSetChanged();
    }


    /**
     * fade out the download animation
     */
    private void fadeOutProgress() {
        // Full to zero opacity over 300 ms, starting after 1000 ms, so a finished bar stays
        // visible for about a second before it fades.
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);
        fadeOut.setStartOffset(1000);
        // Without fill-after the view snaps back to full opacity when the animation ends, so the
        // end listener hides the layer first.
        fadeOut.setFillAfter(false);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Resets the overlay to its starting state (hidden, opaque, progress 0,
                // placeholder image) so the next download does not show the last icon or the last
                // percentage.
                if (progressLayer != null) {
                    progressLayer.setVisibility(View.INVISIBLE);
                    progressLayer.setAlpha(1);
                    progressBar.setProgress(0);
                    imageView.setImageResource(R.mipmap.gr_common_holder);
                }
            }
        });
        progressLayer.startAnimation(fadeOut);
    }


    private FrameLayout progressLayer;
    private ImageView imageView;
    private ProgressBar progressBar;


    /**
     * Must run before any adapter notification, since it creates the adapter and the overlay views
     * used by downloads.
     */
    private void initViews(View parent) {
        progressLayer = parent.findViewById(R.id.ly_progress);
        imageView = parent.findViewById(R.id.iv_image);
        progressBar = parent.findViewById(R.id.pb_download);
        // The overlay stays hidden until showProgress is called by a download.
        progressLayer.setVisibility(View.INVISIBLE);

        refreshLayout = parent.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.main_blue);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = parent.findViewById(R.id.font_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Converted to pixels once, when the decoration is built; every row gets this gap
            // above it.
            int offset = DensityUtils.dp2px(5);
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = offset;
            }
        });
        adapter = new FontAdapter();
        recyclerView.setAdapter(adapter);
    }


    /**
     * Caches the row's views so binding does not search the layout again for each font.
     */
    private class FontViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private FrameLayout btnDownload;
        private TextView tvDownload;
        private TextView fontName;
        private TextView fileSize;

        public FontViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            btnDownload = view.findViewById(R.id.btn_download);
            tvDownload = view.findViewById(R.id.tv_download);
            fontName = view.findViewById(R.id.tv_text_font);
            fileSize = view.findViewById(R.id.tv_font_file_size);
        }
    }

    private int spanCount = 3;

    private class FontAdapter extends RecyclerView.Adapter<FontViewHolder> {




        @Override
        public void onBindViewHolder(@NonNull final FontViewHolder holder, int position) {
            // Readiness is read once per bind and captured by the click listener, so a tap acts on
            // the state at the last bind; the code calls notifyDataSetChanged after downloads and
            // on resume to refresh it.
            final TextFontInfo font = fontList.get(position);
            final boolean usable = TextFontManager.getInstance().isFontReady(font);
            if (usable) {
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.fontName.setVisibility(View.VISIBLE);
                holder.fontName.setText(font.displayName);
                holder.fontName.setTypeface(TextFontManager.getTypeface(getContext(), font));

                holder.btnDownload.setBackgroundResource(R.drawable.filter_use_bg);
                holder.tvDownload.setText(R.string.use);
                holder.tvDownload.setTextColor(getResources().getColor(R.color.main_blue));
                holder.tvDownload.setCompoundDrawables(null, null, null, null);
            } else {
                // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the icon is decoded at its
                // own size instead of the view's size.
                RequestOptions options = new RequestOptions().override(Integer.MIN_VALUE);
                Glide.with(holder.iconView).load(font.icon)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade()).into(holder.iconView);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.fontName.setVisibility(View.INVISIBLE);

                holder.btnDownload.setBackgroundResource(R.drawable.gr_filter_download_bg);
                // A font that needs a rating is labelled "rate to unlock"; any other font not yet
                // ready is labelled "download".
                holder.tvDownload.setText(needsRate(font) ? R.string.rate_to_unlock : R.string.download);
                holder.tvDownload.setTextColor(getResources().getColor(R.color.white));
                Drawable drawable = getResources().getDrawable(R.mipmap.gr_ad_video_w);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set here
                // to a 16 dp square; the icon is shown only for VIP fonts.
                drawable.setBounds(0, 0, DensityUtils.dp2px(16), DensityUtils.dp2px(16));
                holder.tvDownload.setCompoundDrawables(isVip(font) ? drawable : null, null, null, null);
            }

            // A size of 0 hides the size text, though the formatted text is still set.
            holder.fileSize.setVisibility(font.size != 0 ? View.VISIBLE : View.INVISIBLE);
            holder.fileSize.setText(FileSizeFormatter.format(font.size));

            // A ready font goes to the host's listener when the host activity implements
            // OnFontSelectListener, and otherwise opens the photo selector; any other font goes
            // through handleFontClick.
            holder.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (usable) {
                        if (listener != null) {
                            // getAdapterPosition is read at click time, so it reflects the row's
                            // current place in the list rather than the position at bind time.
                            listener.onFontSelected(font,holder.getAdapterPosition());
                        } else {
                            selectFont(font);
                        }
                    } else {
                        handleFontClick(font);
                    }
                }
            });
        }


        @NonNull
        @Override
        public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_view_font_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list yields no rows, so the adapter can be attached before any fonts are
            // loaded.
            if (fontList != null) {
                return fontList.size();
            }
            return 0;
        }
    }


    /**
     * handle font item click
     */
    private void handleFontClick(TextFontInfo font) {
        // The VIP check comes first, so a font that is both VIP and rate-locked shows the ad lock
        // dialog, not the rating dialog.
        if (isVip(font)) {
            showUnlockDialog(font);
        } else if (needsRate(font)) {
            showRateDialog();
        } else {
            downloadFont(font);
        }
    }


    /**
     * font need rate to unlock
     */
    private boolean needsRate(TextFontInfo font) {
        // Null-safe wrapper; a null font counts as not rate-locked.
        if (font == null) {
            return false;
        }
        return font.needRate();
    }


    /**
     * font need watch ad to unlock
     */
    private boolean isVip(TextFontInfo font) {
        // Null-safe wrapper; a null font counts as not VIP.
        if (font == null) {
            return false;
        }
        return font.isVip();
    }


    // fetch font config
    private void loadFonts() {
        // Shows the locally known list at once, then replaces it with the cached config when that
        // is present.
        reloadFontList();
        fetchFontConfig();
    }



    private void prepareViews() {
    }


    /**
     * fetch font config
     */
    private void fetchFontConfig() {
        // The spinner is turned off by parseFontConfig, or just below when no config is cached.
        refreshLayout.setRefreshing(true);
        String config = ConfigCache.getInstance().getString("json_font_config_editor");
        if (!TextUtils.isEmpty(config)) {
            parseFontConfig(config);
        } else {
            refreshLayout.setRefreshing(false);
        }

    }




    /**
     * show font download progress
     */
    private void showProgress() {
        progressLayer.setVisibility(View.VISIBLE);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reads the same cached config key again.
        fetchFontConfig();
    }


    /**
     * parse json config
     */
    public void parseFontConfig(String json) {
        // Stopped before parsing so the spinner ends even when the JSON is empty or parsing
        // throws; in both of those cases the previous list stays shown.
        refreshLayout.setRefreshing(false);
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            Gson gson = new Gson();
            // The parsed list replaces the current one wholesale, including the list the manager
            // supplied in reloadFontList.
            fontList = gson.fromJson(json, new TypeToken<List<TextFontInfo>>(){}.getType());
            adapter.notifyDataSetChanged();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host activity that implements the interface receives selections; otherwise a tap
        // on a ready row starts the photo selector.
        if (context instanceof OnFontSelectListener) {
            listener = (OnFontSelectListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_font_lib, container, false);
        prepareViews();
        initViews(view);
        // loadFonts runs 200 ms after the view is returned, on the thread that created the
        // Handler, so the list fills in after the first layout.
        new Handler().postDelayed(this::loadFonts,200);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so selections are not delivered to an activity the fragment has left.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run without a view having been created, in which case there is nothing to
        // rebind.
        if (adapter == null) {
            return;
        }
        // Rebinding on resume re-checks each font's readiness and lock state.
        adapter.notifyDataSetChanged();
    }

    /**
     * show the rating dialog
     */
    private void showRateDialog() {
        // The dialog needs a BaseActivity's fragment manager; the prompt is recorded only when the
        // dialog is shown.
        if (getContext() instanceof BaseActivity) {
            MainDialogHelper.showRateDialog(((BaseActivity)getContext()).getSupportFragmentManager());
            AppLaunchTracker.RateFlow.markPrompted(getContext());
        }
    }


    /**
     * show dialog ad to unlock
     */
    private void showUnlockDialog(TextFontInfo font) {
        // Guards the BaseActivity cast done in showAdLock.
        if (getContext() instanceof BaseActivity) {
            showAdLock(font);
        }
    }




    /**
     * show RewardAd
     */
    final void showRewardAd(TextFontInfo font) {
        // Exceptions, including a failed cast of the context to BaseActivity, are caught and
        // printed, so a failure leaves the lock dialog open.
        try {
            RewardAdManager.getInstance().showRewardAd((BaseActivity) getContext(), "FontLib",new RewardAdManager.RewardedAdActionListener() {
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
                    // Closing and clearing the dialog here makes later load callbacks in
                    // RewardLoadListener ignore the request.
                    if (lockDialog != null) {
                        lockDialog.dismiss();
                        lockDialog = null;
                    }
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Logger.log("onUserEarnedReward = " + rewardItem.getType());
                    if (font != null) {
                        // The reward is recorded against the font's resId before the download
                        // starts.
                        AdUnlockManager.getInstance().addFontResAdId(font.resId);
                        FontLibFragment.this.downloadFont(font);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }




    /**
     * download the selected font from net
     */
    final void downloadFont(TextFontInfo font) {
        // Skips downloads once the fragment has no activity or is no longer added, since the
        // overlay and adapter belong to its view.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // Repeat taps on a font that is already downloading are ignored; the flag is cleared in
        // both download callbacks.
        if (font.isDownloading) {
            return;
        }
        font.isDownloading = true;
        showProgress();
        // While downloading, the overlay shows the font's icon at its original size.
        RequestOptions options = new RequestOptions().override(Integer.MIN_VALUE);
        Glide.with(this)
                .load(font.icon)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(imageView);
        FontDownloader.getInstance().download(font, new FontDownloader.DownloadCallback() {
            @Override
            public void onSuccess(TextFontInfo info) {
                // Success and failure share this path: clear the flag, rebind so each row
                // re-checks readiness, and fade out the overlay.
                font.isDownloading = false;
                adapter.notifyDataSetChanged();
                fadeOutProgress();
            }

            @Override
            public void onProgress(TextFontInfo info, float value) {
                // Progress arrives as a fraction; 0.42 becomes 42 on the bar's default 0–100
                // scale.
                progressBar.setProgress((int) (value * 100));
            }

            @Override
            public void onFailed(TextFontInfo info) {
                font.isDownloading = false;
                adapter.notifyDataSetChanged();
                fadeOutProgress();
            }
        });
    }


    /**
     * transfer font item
     */
    private void selectFont(TextFontInfo font) {
        // Opens the photo selector in font mode with this font's resId.
        NewSinglePhotoSelectorActivity.start(getActivity(), TuSdkConfig.TYPE_FONT,font.resId);
    }


    /**
     * Callback from Activity, call when select one font item,
     * The callback wil be triggered when the parent of the fragment is defined as an Activity
     */
    public interface OnFontSelectListener {
        /**
         * trigger when select one font item,
         *
         * @param font fontItemInfo
         */
        void onFontSelected(TextFontInfo font, int position);
    }


    /**
     * show AdLock dialog
     */
    private void showAdLock(TextFontInfo info) {
        // Only one lock dialog exists at a time; taps while it is open do nothing, and it is
        // cleared on dismiss or when the ad opens.
        if (lockDialog == null) {
            lockDialog = AdLockDialog.show(((BaseActivity) getContext()).getSupportFragmentManager(), "adlock", info.icon, info.getIconBitmap(), new FontUnlockListener(this,info));
        }
    }



}
