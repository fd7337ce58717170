/*
 * Runs the poster editor: it loads the chosen photos into a poster template and lets the user
 * change the template, filter photos, and add image and text stickers before it renders and saves
 * the result. onCreate reads the intent, binds views in initViews, then loads bitmaps through
 * PhotoSelector; onPhotosLoaded fills originalBitmaps and filteredBitmaps. editMode records which
 * bottom panel is open and decides whether the float bar may appear, and cancelEdits closes every
 * panel. Filtering runs on an RxJava single-thread scheduler and saving runs on a plain thread;
 * both post back with runOnUiThread. Locked templates and patterns are unlocked through reward
 * ads, with AdLockDialog listeners reading and clearing unlockDialog.
 */
package com.velritia.collage.ui.poster.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.vellaria.ad.manager.NativeAdManager;
import com.vellaria.ad.manager.RewardAdManager;
import com.vellaria.ad.view.NativeView;
import com.velritia.collage.filter.FilterClickListener;
import com.velritia.collage.filter.FilterGroupInfo;
import com.velritia.collage.filter.FilterInfo;
import com.velritia.collage.filter.FilterJsonParser;
import com.velritia.collage.filter.FilterManager;
import com.velritia.collage.helpr.AdConfigHelper;
import com.velritia.collage.helpr.AdUnlockManager;
import com.velritia.collage.model.BaseJson;
import com.velritia.collage.model.BaseResInfo;
import com.velritia.collage.model.PatternGroupInfo;
import com.velritia.collage.model.PatternInfo;
import com.velritia.collage.service.material.MaterialDownloader;
import com.velritia.collage.service.material.MaterialManager;
import com.velritia.collage.stickers.activity.StickerLibActivity;
import com.velritia.collage.stickers.helpr.StickerCategoryParser;
import com.velritia.collage.stickers.helpr.StickerDownloadManager;
import com.velritia.collage.stickers.helpr.StickerManager;
import com.velritia.collage.stickers.info.StickerCategoryInfo;
import com.velritia.collage.stickers.info.StickerInfo;
import com.velritia.collage.stickers.view.StickerCategoryAdapter;
import com.velritia.collage.stickers.view.StickerComposeView;
import com.velritia.collage.stickers.view.StickerPageScrollView;
import com.velritia.collage.stickers.view.StickerPanelListener;
import com.velritia.collage.ui.common.AdLockDialog;
import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collage.ui.custom.TextSeekBar;
import com.velritia.collage.ui.custom.filter.CustomFilterMaterialActivity;
import com.velritia.collage.ui.custom.filter.view.CVFilterFolderScrollView;
import com.velritia.collage.ui.custom.filter.view.CVFilterScrollView;
import com.velritia.collage.ui.custom.text.TextFontScrollView;
import com.velritia.collage.ui.custom.text.TextStickerComposeView;
import com.velritia.collage.ui.custom.text.TextStickerView;
import com.velritia.collage.ui.custom.text.helpr.TextFontInfo;
import com.velritia.collage.ui.custom.text.helpr.TextFontManager;
import com.velritia.collage.ui.main.GroupInfoDetailActivity;
import com.velritia.collage.ui.main.MainDialogHelper;
import com.velritia.collage.ui.photoselector.NewSinglePhotoSelectorActivity;
import com.velritia.collage.ui.photoselector.PhotoSelector;
import com.velritia.collage.ui.poster.PosterDownloadManager;
import com.velritia.collage.ui.poster.PosterManager;
import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;
import com.velritia.collage.ui.poster.view.PosterComposeView;
import com.velritia.collage.ui.poster.view.PosterDecorate;
import com.velritia.collage.ui.poster.view.PosterMaskView;
import com.velritia.collage.ui.poster.view.PosterStyleScrollView;
import com.velritia.collage.ui.poster.view.TextDecorate;
import com.velritia.collage.ui.share.PhotoShareActivity;
import com.velritia.collage.util.AnimationUtils;
import com.velritia.collage.util.BitmapUtils;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.DensityUtils;
import com.velritia.collage.util.Logger;
import com.velritia.collage.util.io.FileUtils;
import com.velritia.collage.util.ui.ImageGridHelper;
import com.velritia.collage.util.ui.SafeClickListener;
import com.velritia.collage.view.compose.color.ColorScrollView;
import com.velritia.collage.view.compose.framebg.CollageBGScrollView;
import com.velritia.collage.view.compose.framebg.PatternGroupScrollView;
import com.velritia.collagemaker.R;
import com.wang.avi.AVLoadingIndicatorView;

import analytics.EventTracker;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import rating.AppLaunchTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements the callback interfaces of its child views, so poster, sticker, text, filter, style
 * and pattern views all report straight to this activity, which then switches panels and mode
 * state.
 */
public class PosterComposeActivity extends BaseActivity implements PhotoSelector.PhotoSelectorCallback,
        PosterComposeView.PosterComposeListener, TextStickerComposeView.TextStickerDelegate,
        TextFontScrollView.FontClickListener,
        StickerPanelListener,
        StickerCategoryAdapter.OnStickerClickListener,
        CVFilterFolderScrollView.FolderItemListener,
        FilterClickListener,
        PosterStyleScrollView.PosterStyleListener,
        CollageBGScrollView.CollageBgListener,
        PatternGroupScrollView.PatternGroupListener {
    private static final String TAG = "PosterComposeActivity";
    /**
     * Handles the top bar and the empty area around the poster: back asks before leaving, save
     * starts the render, and tapping ly_bg_space opens or closes the style panel.
     */
    private SafeClickListener navClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_back) {
                confirmExit();
            } else if (id == R.id.btn_save) {
                savePoster();
            } else if (id == R.id.ly_bg_space) {
                toggleStylePanel();
            }
        }
    };

    /**
     * Has the same value as STATE_NONE. editMode is compared with it to decide whether a panel is
     * open and whether the float bar may be shown.
     */
    private final int initialMode = 0;
    private final int secondaryMode = 1;
    /**
     * Holds one of the STATE_* values. Opening a panel sets it; hideFilterBar, hideStyles,
     * hideStickerBar, hideTextPanel, hideActionContainer and cancelEdits reset it to initialMode.
     */
    private int editMode = 0;
    private FrameLayout backBtn;
    private FrameLayout saveBtn;
    private FrameLayout bgSpaceView;
    private ImageView replaceBtn;
    private ImageView rotateBtn;
    private ImageView flipHBtn;
    private ImageView flipVBtn;
    private NativeView bannerAd;
    private AVLoadingIndicatorView loadingView;
    private FrameLayout progressLayout;
    private ImageView imageView;
    private FrameLayout imageContainer;
    private ProgressBar downloadProgress;

    private FrameLayout floatBar;
    private ImageView floatFilterBtn;

    PhotoSelector replaceSelector;

    PhotoSelector saveSelector;

    /**
     * Bitmaps currently shown, one per poster slot, index-aligned with originalBitmaps and
     * collageIds. Filters are always computed from originalBitmaps and written here, so a new
     * filter replaces the old one and is not stacked on it.
     */
    public ArrayList<Bitmap> filteredBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> originalBitmaps = new ArrayList<>();
    private ArrayList<String> collageIds;
    private TPhotoComposeInfo posterInfo;

    private FrameLayout composeContainer;
    private PosterComposeView posterView;

    /**
     * Slot index from the tag of the last tapped mask view, and the target of a photo replacement.
     * It is reset to 0 when the poster reports that no mask is selected.
     */
    private int selectedMaskIndex = 0;
    /**
     * Uri string of the replacement photo picked with request 1004. It is written into collageIds
     * only once the replacement bitmap has loaded.
     */
    private String requestUri;

    //filter
    private FrameLayout filterConfigView;
    private FrameLayout filterBar;

    /**
     * Last non-empty filter applied. It is null after the empty filter at position 0 is chosen.
     * Tapping the same object again toggles the strength panel and does not filter again.
     */
    private FilterInfo selectedFilter;


    //filter folder scroll viewz
    private CVFilterFolderScrollView filterFolderView;
    private FrameLayout subFilterContainer;
    private CVFilterScrollView filterScrollView;
    private FrameLayout filterBackBtn;
    private TextSeekBar filterSeekBar;


    //filter, text, stickers

    private FrameLayout actionContainer;
    private RelativeLayout textFunctionLayout;
    private ImageView textColorBtn;
    private ImageView textFontBtn;
    private ImageView textAddBtn;
    private TextSeekBar alphaSeekBar;
    private TextSeekBar shadowSeekBar;
    private TextSeekBar strokeSeekBar;
    private TextFontScrollView fontScrollView;



    private ColorScrollView colorScrollView;
    private ImageView textBgColorBtn;
    private FrameLayout textCloseBtn;
    private LinearLayout colorContainer;
    private LinearLayout textBgColorLayout;
    private FrameLayout fontContainer;
    private int textColor;
    private ColorScrollView textBgColorScroll;
    private CollageBGScrollView textBgPageView;
    private PatternGroupScrollView textBgGroupView;
    private LinearLayout textBgContainer;

    private FrameLayout inputLayout;
    private EditText textInput;
    private ImageView textInputBtn;
    private ImageView inputCompleteBtn;
    private ImageView inputCancelBtn;

    private TextStickerComposeView textStickerView;
    private TextDecorate selectedTextDecor;


    private int strokeColor;
    private int shadowColor;
    private TextView seekBarTitle;
    /**
     * Raw shadow seek value from 0 to 100, turned into an offset by progress / 100 * 20 - 10.
     */
    private int shadowProgress;
    /**
     * Raw stroke seek progress. The sticker gets strokeWidth / 5 as its stroke width, so 20
     * becomes 4.
     */
    private int strokeWidth;

    private StickerComposeView stickerView;
    private FrameLayout stickerBar;
    private StickerPageScrollView stickerPageView;
    private TextView fontColorBtn;
    private TextView strokeColorBtn;
    private TextView shadowColorBtn;

    //action bar
    private TextView stylesTab;
    private TextView filterTab;
    private TextView stickerTab;
    private TextView textTab;

    //style
    private FrameLayout styleContainer;
    private PosterStyleScrollView posterStyleView;
    private ArrayList<TPhotoComposeInfo> posterTemplates = new ArrayList();

    private FrameLayout styleCloseBtn;
    private FrameLayout filterCloseBtn;
    /**
     * Filter strength from 0 to 1, taken as seek progress / 100 or as the filter's own default
     * level, and passed to each filter call.
     */
    private float filterLevel = 1.0f;

    /**
     * Template id from the post_resid extra. 0 means no template was requested, and readIntentData
     * then picks the default for the photo count.
     */
    private int postResId = 0;

    private ArrayList<FilterGroupInfo> filterGroups = new ArrayList<>();
    /**
     * Maps each slot index to the filter id last applied there. It is seeded with 0 -> 0 so that
     * openFilterFolder finds a value for slot 0 when no slot is selected.
     */
    private HashMap<Integer, Integer> selectedFilterIds = new HashMap<>();
    /**
     * True while a template download runs. The progress ticker moves the bar only while this is
     * set.
     */
    private boolean downloading = false;

    private Bitmap resultBitmap = null;

    /**
     * 0 edits font color and alpha, 1 edits stroke, 2 edits shadow. selectFontTab sets it, and
     * both the color listener and the seek listener branch on it.
     */
    private int textEditMode = 0;
    /**
     * Text opacity from 0 to 100. It is scaled by 2.55 to the 0 to 255 range the sticker view
     * receives.
     */
    private int textAlpha = 100;

    private ArrayList<StickerCategoryInfo> stickerCategories = new ArrayList<>();
    /**
     * The recent-stickers category. It is placed first in the category list, and newly downloaded
     * stickers are inserted at its front.
     */
    private StickerCategoryInfo defaultCategory = null;

    /**
     * Set by layoutPosterView when enough height is left beside the poster for the native banner.
     * updateBannerVisibility reads it.
     */
    private boolean bannerVisible = false;

    /**
     * Package-private so that UnlockAdListener and the ad load callback can dismiss the dialog and
     * null it. A non-null value means a lock dialog is up and blocks opening another.
     */
    AdLockDialog unlockDialog;

    /**
     * Picking a plain color for the text background wraps it in a fresh PatternInfo. It then marks
     * group 0, the color group that initTextBgViews puts first, and clears any pattern selection.
     */
    private ColorScrollView.ColorPickListener textBgColorListener = new ColorScrollView.ColorPickListener() {
        @Override
        public void onColorSelected(int color, int position) {
            textBgPattern = new PatternInfo();
            textBgPattern.bgColor = color;
            textStickerView.setTextBGColor(textBgPattern);

            textBgGroupView.setPositionSelected(0);
            textBgPageView.clearSelection();
        }
    };

    /**
     * Background most recently built from a plain color. applyBgPattern preselects its resId in
     * the pattern page, or 0 when it is null.
     */
    private PatternInfo textBgPattern;



    /**
     * Applies a picked color to whichever text property textEditMode selects. Font color goes to
     * the selected text sticker, or to the poster's own text when no sticker is selected. Stroke
     * and shadow colors always go to the sticker view.
     */
    private ColorScrollView.ColorPickListener textColorListener = new ColorScrollView.ColorPickListener() {
        @Override
        public void onColorSelected(int color, int position) {

            try {
                // Analytics is wrapped in try so that a logging failure cannot stop the color
                // change.
                EventTracker.logEvent("Text_Sticker_Color", String.format("Color_%d", textEditMode), String.valueOf(position));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (textEditMode == 0) {
                //设置文字颜色
                textColor = color;

                if (textStickerView.hasSelectedSticker()) {
                    textStickerView.setTextStickerColor(color);
                } else {
                    posterView.setTextColor(color);

                }
            } else if (textEditMode == 1) {
                //设置描边颜色
                strokeColor = color;

                // The stored stroke width is applied again together with the color, so the stroke
                // appears even if the user never dragged its bar; for example, progress 20 gives
                // width 4.
                textStickerView.setTextStickerStrokeWidth(strokeWidth / 5);
                textStickerView.setTextStickerStrokeColor(color);
            } else if (textEditMode == 2) {
                //设置阴影颜色
                shadowColor = color;
                // Maps progress 0..100 to an offset of -10..10: 0 gives -10, 50 gives 0, 60 gives
                // 2 and 100 gives 10.
                int offset = (int) (shadowProgress / 100.0 * 20 - 10);
                textStickerView.setTextStickerShadowOffset(offset);
                textStickerView.setTextShadowColor(color);
            }

            // Brings the visible seek bar and the color selection back in line with the stored
            // values for the current mode.
            syncTextSeekBars();
        }
    };

    /**
     * Shared by the alpha, stroke and shadow bars. textEditMode, not the bar that fired, decides
     * which value changes; selectFontTab keeps only the matching bar visible.
     */
    private SeekBar.OnSeekBarChangeListener textSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (textEditMode == 2) {
                // The label shows progress - 50, so progress 60 reads "10" while the actual offset
                // is 2.
                int offset = (int) (progress / 100.0 * 20 - 10);
                textStickerView.setTextStickerShadowOffset(offset);
                shadowProgress = progress;
                shadowSeekBar.setTextProgressString(String.valueOf(progress - 50));
            } else if (textEditMode == 1) {
                // The stroke uses one fifth of the progress, so progress 20 gives width 4 and 100
                // gives 20.
                int width = progress / 5;
                textStickerView.setTextStickerStrokeWidth(width);
                strokeWidth = progress;
            } else if (textEditMode == 0) {
                textAlpha = progress;
                if (textStickerView != null) {
                    // Progress 100 gives 255 and progress 50 gives 127, because the int cast
                    // truncates 127.5.
                    textStickerView.setTextAlpha((int) (textAlpha * 2.55));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Updates the text background opacity live while dragging, scaling 0..100 to 0..255.
     */
    private SeekBar.OnSeekBarChangeListener bgAlphaListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //设置背景透明度
            textStickerView.setTextBgAlpha((int) (progress * 2.55));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Screen offset of the pattern group last tapped, stored by onPatternGroupSelected. The
     * background sub-panel reveals from this point and collapses back to it. It starts at 0,0.
     */
    private int[] bgPatternOffset = new int[]{0, 0};
    /**
     * Compares the clicked id with ids of bound fields, so every field named here must be set by
     * initViews before any click arrives. An id that matches no branch does nothing.
     */
    private SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            if (v.getId() == textCloseBtn.getId()) {
                cancelEdits();
            } else if (v.getId() == textColorBtn.getId()) {
                showTextColorTab();
            } else if (v.getId() == textFontBtn.getId()) {
                showFontTab();
            } else if (v.getId() == textAddBtn.getId()) {
                // The add button starts a new text sticker with default styling.
                resetTextState();
            } else if (v.getId() == textInputBtn.getId()) {
                toggleTextInput();
            } else if (v.getId() == R.id.btn_font_color) {
                // Indices 0, 1 and 2 select font color with alpha, stroke and shadow, and the
                // listeners read the same values.
                selectFontTab(0);
            } else if (v.getId() == R.id.btn_font_stroke_color) {
                selectFontTab(1);
            } else if (v.getId() == R.id.btn_font_shadow_color) {
                selectFontTab(2);

            } else if (v.getId() == filterBackBtn.getId()) {
                closeFilterPanel();

            } else if (v.getId() == stylesTab.getId()) {
                toggleStylePanel();
            } else if (v.getId() == filterTab.getId()) {
                // Both the filter tab and the float filter button go through openFilterPanel, which
                // shows the filter bar.
                openFilterPanel();
            } else if (v.getId() == stickerTab.getId()) {
                openStickerPanel();
            }else if (v.getId() == textTab.getId()) {
                openTextPanel();
            } else if (v.getId() == replaceBtn.getId()) {
                pickPhotoReplacement();
            } else if (v.getId() == floatFilterBtn.getId()) {
                openFilterPanel();
            } else if (v.getId() == rotateBtn.getId()) {
                rotatePoster();
            } else if (v.getId() == flipHBtn.getId()) {
                flipHorizontal();
            } else if (v.getId() == flipVBtn.getId()) {
                flipVertical();
            } else if (v.getId() == filterCloseBtn.getId()) {
                cancelEdits();
            } else if (v.getId() == styleCloseBtn.getId()) {
                cancelEdits();
            }else if (v.getId() == textBgColorBtn.getId()) {
                showTextBgTab();
            } else if (v.getId() == textBgBackBtn.getId()) {
                // Collapses the pattern sub-panel toward the group item it opened from.
                moveTextBgPanel(bgPatternOffset);
            }

        }
    };

    private FrameLayout textBgBackBtn;

    /**
     * Passes the photo ids as the "CollageIds" string list. readIntentData reads them back, and
     * openPhotoSelector parses each one as a Uri.
     */
    public static void startPosterCompose(Activity activity, ArrayList<String> photoIds) {
        Intent intent = new Intent(activity, PosterComposeActivity.class);
        intent.putStringArrayListExtra("CollageIds", photoIds);
        activity.startActivity(intent);
    }

    /**
     * Undoes filtering by copying originals back. With a slot selected, getSelectIndex() >= 0,
     * only that slot is reset and redrawn; otherwise every slot is reset and the whole list is
     * pushed to the poster.
     */
    private void syncFilteredBitmaps() {
        if (posterView != null && posterView.getSelectIndex() >= 0) {
            int selectIndex = posterView.getSelectIndex();
            Bitmap bitmap = originalBitmaps.get(selectIndex);
            filteredBitmaps.set(selectIndex, bitmap);
            posterView.updateBitmap(selectIndex, bitmap);

        } else {
            for (int i = 0; i < originalBitmaps.size(); i++) {
                Bitmap bitmap = originalBitmaps.get(i);
                filteredBitmaps.set(i, bitmap);
            }
            if (posterView != null) {

                posterView.setBitmaps(filteredBitmaps);
            }
        }
    }

    /**
     * Enables or disables the text background tab. It is turned off for poster text decorations
     * and when no text sticker remains.
     */
    private void setTextBgColorEnabled(boolean enabled) {
        textBgColorBtn.setEnabled(enabled);

    }

    /**
     * Filtering runs on one worker thread, one filter at a time in the order they were chosen, so
     * the last one chosen is shown. The loading indicator stays up until updateBitmapAt or
     * refreshFilteredBitmaps posts the result back, or a failure hides it.
     */
    private void applyFilter(FilterInfo info) {
        EventTracker.logEvent("Filter_Use_Event","resid", String.valueOf(info.getFilterId()));
        // The loading indicator is shown on the calling UI thread before the work is queued, so it
        // is visible for the whole time the worker runs.
        showLoading();
        Schedulers.single().scheduleDirect(() -> {
            applyFilterToBitmaps(info);
        });
    }

    /**
     * Called both after layout and from the ad's first-show callback. Whichever runs second, once
     * the ad has loaded and room exists, makes the banner visible.
     */
    private void updateBannerVisibility() {
        if (bannerVisible && bannerAd.hasLoaded()) {
            // Returning when already visible keeps the entrance animation from replaying.
            if (bannerAd.getVisibility() == View.VISIBLE) {
                return;
            }
            bannerAd.setVisibility(View.VISIBLE);
            // The animated entrance runs only when the ad config reports loaded; otherwise the
            // banner simply appears.
            if (AdConfigHelper.getInstance().loaded) {
                AnimationUtils.showWithAnimation(bannerAd, 0);
            }
        } else {
            bannerAd.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads a sticker that is not yet local, with the loading indicator up until success or
     * failure.
     */
    private void downloadSticker(StickerInfo sticker) {
        if (sticker == null) {
            Logger.log("info selected is null");
            return;
        }
        showLoading();
        StickerDownloadManager.getInstance().download(sticker, new StickerDownloadManager.DownloadListener() {
            @Override
            public void onProgress(StickerInfo stickerInfo, float progress) {

            }

            @Override
            public void onSuccess(StickerInfo info) {
                Logger.log("downloadFinished ");
                // Incomplete data (no info, icon or src) counts as a failure: loading is hidden
                // and nothing is added.
                if (info == null || info.icon == null || info.src == null) {
                    //非法数据
                    Logger.log("downinfo is null");
                    hideLoading();
                } else {
                    Logger.log("downloadFinished rid = " + info.resId);
                    StickerManager.getInstance().addSticker(info);
                    StickerManager.getInstance().addRecent(info.resId);
                    // Inserts the sticker passed in, not the downloaded info, at the front of the
                    // recent category list.
                    if (defaultCategory != null && defaultCategory.listArray != null) {
                        defaultCategory.listArray.add(0, sticker);

                    }

                    if (stickerView != null) {
                        stickerView.addSticker(info, true);
                    }
                    hideLoading();
                    // Refreshes the recent list so that the new sticker appears at once.
                    stickerPageView.refreshRecent();
                }
            }

            @Override
            public void onStart(StickerInfo info) {
                Logger.log("downloadStart rid = " + info.resId);

            }

            @Override
            public void onFailure(StickerInfo info) {
                Logger.log("downloadFailed rid = " + info.resId);

                hideLoading();
            }
        });

    }

    /**
     * Only an opening event is acted on. Folder data is refreshed before the chosen group's
     * filters are revealed.
     */
    public void onFilterFolderOpened(boolean open, int groupId) {
        if (open) {
            if (filterFolderView != null) {
                filterFolderView.refreshData();
            }
            openFilterFolder(groupId);
        }
    }

    /**
     * Choosing a pattern item clears the plain-color selection, marks the group whose item was
     * clicked, and applies the pattern as the text background.
     */
    @Override
    public void onPatternSelected(PatternInfo pattern) {
        textBgColorScroll.clearSelection();
        textBgGroupView.setPositionSelected(textBgGroupView.getClickIndex());
        if (textStickerView != null) {

            textStickerView.setTextBGColor(pattern);
        }
    }

    /**
     * Keeps the tapped item's offset for placing the sub-panel. Local groups open at once; remote
     * groups go through the unlock or download path.
     */
    @Override
    public void onPatternGroupSelected(PatternGroupInfo groupInfo, int[] offset) {
        bgPatternOffset = offset;
        if (groupInfo.isLocal()) {
            applyBgPattern(groupInfo);
        } else {
            unlockOrDownloadPattern(groupInfo);
        }
    }

    /**
     * Panel states stored in editMode. STATE_NONE has the same value as initialMode.
     */
    private final static int STATE_NONE = 0;
    private final static int STATE_FILTER = 1;
    private final static int STATE_STICKER = 2;
    private final static int STATE_TEXT = 3;
    private final static int STATE_STYLE = 4;


    private void refreshEmptyState() {

    }

    /**
     * 退出确认对话框
     */
    private void showSaveConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.tip));
        builder.setMessage(getResources().getString(R.string.ui_save_tip));
        // The positive button is labelled "no" and only closes the dialog; the negative "yes"
        // button finishes the activity without saving.
        builder.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * editMode and the float bar are updated even when the bar is already showing; only the slide
     * animation is skipped in that case.
     */
    private void showFilterBar() {
        editMode = STATE_FILTER;
        hideFloatBar();
        //toggle footer

        if (filterBar.getVisibility() == View.VISIBLE) {
            return;
        }

        AnimationUtils.slideToggle(filterBar, View.VISIBLE);
    }

    /**
     * Appends the templates whose imageCount matches. posterTemplates is never cleared here, so
     * repeated calls add to it; a null list adds nothing.
     */
    private void collectPosterTemplates(int imageCount, List<TPhotoComposeInfo> templates) {
        if (templates != null) {
            for (int i = 0; i < templates.size(); i++) {
                TPhotoComposeInfo info = templates.get(i);
                Logger.log("imageCount = " + info.imageCount);
                if (info.imageCount == imageCount) {
                    posterTemplates.add(info);
                }
            }
        }
    }

    /**
     * Show the floating action bar
     */
    private void showFloatBar() {
        // The float bar of photo tools is shown only while no panel is open.
        if (editMode != initialMode) {
            return;
        }
        floatBar.setVisibility(View.VISIBLE);
    }

    /****
     * 从assets加载滤镜配置
     *
     */
    private void loadFilterConfig() {
        // Loads filter groups from the bundled asset. An empty file or a read or parse failure
        // leaves the current groups as they are.
        try {
            String config = FileUtils.readAsset(this, "json_filters_config.json");
            if (!TextUtils.isEmpty(config)) {
                loadFilterGroups(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * prepareInput runs first. Then either input starts on the selected text sticker, or, with no
     * sticker selected, the field is filled with the poster's selected text decoration.
     */
    private void toggleTextInput() {
        if (textStickerView != null) {
            textStickerView.prepareInput();
            PosterDecorate decor = posterView.getSelectedDecorate();
            if (textStickerView.hasSelectedSticker()) {
                // 正在编辑

                textStickerView.startInput();
            } else {
                if (decor instanceof TextDecorate) {
                    textInput.setText(((TextDecorate) decor).getText());
                    textInput.setSelection(textInput.getText().length());
                    // selectAll runs after the cursor is moved to the end, so the whole old text
                    // ends up selected and typing replaces it.
                    textInput.selectAll();
                }
            }
        }
    }

    /****
     * 从assets加载贴纸配置
     *
     */
    private void loadHomeStickerConfig() {
        // Unlike the filter loader, this passes the asset text straight on; loadStickerCategories
        // returns on an empty string.
        try {
            String config = FileUtils.readAsset(this, "json_home_sticker_config.json");
            loadStickerCategories(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reveals the background sub-panel centered 25dp inside the stored item offset. The reveal is
     * opened here (true) and closed by moveTextBgPanel (false). Any failure is caught.
     */
    private void positionBgContainer(int[] offset) {
        //定位背景样式设置子面板
        Logger.log("measureWidth = " + textBgPageView.getMeasuredWidth());
        try {

            int x = offset[0] + DensityUtils.dp2px(25);
            int y = offset[1] + DensityUtils.dp2px(25);
            AnimationUtils.circularReveal(textBgContainer, x, y, true);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * close text and sticker selection
     *
     * @return true if an edit mode is active
     */
    private boolean dismissOverlays() {
        // Clears text and image sticker selection only on views that are showing, and reports
        // whether a panel mode is still active.
        if (textStickerView.getVisibility() == View.VISIBLE) {
            textStickerView.clearSelection();
        }
        if (stickerView.getVisibility() == View.VISIBLE) {
            stickerView.clearSelection();
        }
        return editMode != initialMode;
    }

    /**
     * Returns at once if the style panel is already up, so editMode and the slide are not
     * repeated.
     */
    private void showStyleContainer() {
        if (styleContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        editMode = STATE_STYLE;
        hideFloatBar();
        AnimationUtils.slideToggle(styleContainer, View.VISIBLE);
    }

    /**
     * Switches the text panel to the color tab by toggling tab selection and showing only the
     * color container.
     */
    private void showTextColorTab() {

        textColorBtn.setSelected(true);
        textFontBtn.setSelected(false);
        textBgColorBtn.setSelected(false);


        fontContainer.setVisibility(View.INVISIBLE);
        colorContainer.setVisibility(View.VISIBLE);
        textBgColorLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Collapses the filter list back to the group strip and hides the strength bar.
     */
    private void closeFilterPanel() {
        hideFilterReveal();
        filterConfigView.setVisibility(View.INVISIBLE);
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the color sub-tab: it sets textEditMode, the bar title, tab highlight and colors,
     * and which of the three seek bars is visible.
     */
    private void selectFontTab(int index) {
        textEditMode = index;

        seekBarTitle.setText(getString(index == 0 ? R.string.title_transparency : index == 1 ? R.string.title_outline_Thickness : R.string.title_projection_elevation));

        fontColorBtn.setSelected(index == 0);
        shadowColorBtn.setSelected(index == 2);
        strokeColorBtn.setSelected(index == 1);

        fontColorBtn.setTextColor(getResources().getColor(index == 0 ? R.color.ui_font_selector_color : R.color.ui_font_no_select_color));
        shadowColorBtn.setTextColor(getResources().getColor(index == 2 ? R.color.ui_font_selector_color : R.color.ui_font_no_select_color));
        strokeColorBtn.setTextColor(getResources().getColor(index == 1 ? R.color.ui_font_selector_color : R.color.ui_font_no_select_color));

        shadowSeekBar.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
        strokeSeekBar.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
        alphaSeekBar.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);


        fontContainer.setVisibility(View.INVISIBLE);
        colorContainer.setVisibility(View.VISIBLE);
        // Color.TRANSPARENT is 0, so after resetTextState the stroke and shadow colors turn black
        // the next time a tab is chosen.
        if (strokeColor == 0) {
            strokeColor = Color.BLACK;
        }

        if (shadowColor == 0) {
            shadowColor = Color.BLACK;
        }

        // Highlights the stored color for the chosen property in the shared color strip.
        colorScrollView.setColorSelected(index == 0 ? textColor : index == 1 ? strokeColor : shadowColor );
        // Applies the stored stroke or shadow settings to the selected sticker right away, so
        // switching tabs shows them without a new pick.
        if (index == 1) {
            textStickerView.setTextStickerStrokeColor(strokeColor);
            textStickerView.setTextStickerStrokeWidth(strokeWidth / 5);

        } else if (index == 2) {
            textStickerView.setTextShadowColor(shadowColor);
            int offset = (int) (shadowProgress / 100.0 * 20 - 10);

            textStickerView.setTextStickerShadowOffset(offset);
        }
    }

    /**
     * Shows the rate dialog and records that the prompt was shown.
     */
    private void showNeedRate() {
        MainDialogHelper.showRateDialog(getSupportFragmentManager());
        AppLaunchTracker.RateFlow.markPrompted(this);
    }

    private void showFontTab() {
        textColorBtn.setSelected(false);
        textFontBtn.setSelected(true);
        textBgColorBtn.setSelected(false);

        fontContainer.setVisibility(View.VISIBLE);
        colorContainer.setVisibility(View.INVISIBLE);
        textBgColorLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing when the action container is already visible. If the text panel is open there,
     * this call does not swap in the sticker bar.
     */
    private void showStickerPanel() {
        if (actionContainer.getVisibility() == View.VISIBLE || stickerBar.getVisibility() == View.VISIBLE) {
            return;
        }
        editMode = STATE_STICKER;
        hideFloatBar();
        //切换sticker面板
        AnimationUtils.slidePanel(actionContainer, View.VISIBLE, stickerBar);

    }

    /***
     * 打开滤镜
     * @param groupId
     */
    private void openFilterFolder(int groupId) {
        // Preselects the filter last used on the selected slot, or on slot 0 when none is
        // selected. Any exception from the lookup is caught, so the group still opens.
        try {
            if (posterView != null) {
                int index = posterView.getSelectIndex();
                if (index >= 0) {
                    filterScrollView.setSelectInfoId(selectedFilterIds.get(index));
                } else {
                    filterScrollView.setSelectInfoId(selectedFilterIds.get(0));

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Themes the filter list with the group's color, fills it with the group's filters, and
        // reveals it.
        FilterGroupInfo groupInfo = FilterManager.getInstance().getGroupInfo(groupId);
        filterScrollView.setThemeColor(groupInfo.hexColor);
        filterScrollView.setFilterData(groupInfo.items);
        animateFilterReveal();
    }

    /**
     * The reveal centers on the filter back button, which is also the point the list collapses
     * into in hideFilterReveal.
     */
    private void animateFilterReveal() {
        int x = filterBackBtn.getWidth() / 2;
        int y = filterBackBtn.getHeight() / 2;
        AnimationUtils.circularReveal(subFilterContainer, x, y, true);
    }

    /**
     * Shows the text background tab and hides the color and font containers.
     */
    private void showTextBgTab() {
        textColorBtn.setSelected(false);
        textFontBtn.setSelected(false);
        textBgColorBtn.setSelected(true);

        colorContainer.setVisibility(View.INVISIBLE);
        fontContainer.setVisibility(View.INVISIBLE);
        textBgColorLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Same guard as showStickerPanel: when the action container is up, the text panel is not
     * swapped in.
     */
    private void showTextFunctionPanel() {
        if (actionContainer.getVisibility() == View.VISIBLE || textFunctionLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        editMode = STATE_TEXT;
        hideFloatBar();
        AnimationUtils.slidePanel(actionContainer, View.VISIBLE, textFunctionLayout);
    }

    /**
     * Called when the filter bar closes and hides the sticker bar if it is showing.
     */
    public void onPanelClosed() {
        hideStickerBar();
    }

    private void showUnlockDialog(PatternGroupInfo patternGroupInfo) {
        showUnlockAd(patternGroupInfo);
    }

    /**
     * Returns early if the filter bar is hidden. Otherwise it slides the bar out, hides the
     * strength and list views, closes the sticker bar, and resets the mode.
     */
    private void hideFilterBar() {
        if (filterBar.getVisibility() != View.VISIBLE) {
            return;
        }
        //toggle footer
        AnimationUtils.slideToggle(filterBar, View.INVISIBLE);
        filterConfigView.setVisibility(View.INVISIBLE);
        subFilterContainer.setVisibility(View.INVISIBLE);
        onPanelClosed();
        //update menu
        editMode = initialMode;
    }

    /**
     * 展示奖励广告view窗口
     */
    void showRewardAdForPattern(final PatternGroupInfo patternGroupInfo) {
        // Shows a reward ad for a locked pattern group. Closing the ad or a failure to show it
        // only logs; the unlock happens only in onUserEarnedReward.
        try {
            RewardAdManager.getInstance().showRewardAd(this, "PosterCompose", new RewardAdManager.RewardedAdActionListener() {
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
                    // The lock dialog is dismissed as soon as the ad opens and the reference is
                    // cleared, so a new dialog can be shown later.
                    if (unlockDialog != null) {
                        unlockDialog.dismiss();
                        unlockDialog = null;

                    }
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Logger.log("onUserEarnedReward = " + rewardItem.getType());
                    // Records the unlock for this group id, then downloads the group, which
                    // applies it on success.
                    if (patternGroupInfo != null) {
                        AdUnlockManager.getInstance().addPatternAdId(patternGroupInfo.resId);
                        downloadPattern(patternGroupInfo);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideFloatBar() {
        floatBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Same flow as showRewardAdForPattern but for a template: an earned reward records the
     * template id and starts its download.
     */
    void showRewardAdForPoster(final TPhotoComposeInfo posterInfo) {
        try {

            RewardAdManager.getInstance().showRewardAd(this, "PosterCompose", new RewardAdManager.RewardedAdActionListener() {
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
                    if (unlockDialog != null) {
                        unlockDialog.dismiss();
                        unlockDialog = null;

                    }
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Logger.log("onUserEarnedReward = " + rewardItem.getType());
                    if (posterInfo != null) {
                        AdUnlockManager.getInstance().addPosterResAdId(posterInfo.resId);
                        downloadPosterTemplate(posterInfo);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides out whichever sub-panel is inside the action container: the sticker bar if it is
     * visible, otherwise the text panel. It always hides the filter strength view and resets the
     * mode.
     */
    private void hideActionContainer() {
        if (actionContainer.getVisibility() == View.VISIBLE) {
            ViewGroup subView = stickerBar.getVisibility() == View.VISIBLE ? stickerBar : textFunctionLayout;
            AnimationUtils.slidePanel(actionContainer, View.INVISIBLE, subView);
        }
        filterConfigView.setVisibility(View.INVISIBLE);
        editMode = initialMode;
    }

    /**
     * A null offset falls back to 0,0, so the collapse still has a center.
     */
    private void moveTextBgPanel(int[] offset) {
        if (offset == null) {
            offset = new int[]{0, 0};
        }

        int x = offset[0] + DensityUtils.dp2px(25);
        int y = offset[1] + DensityUtils.dp2px(25);
        AnimationUtils.circularReveal(textBgContainer, x, y, false);
    }

    /**
     * Builds Uris from collageIds and starts a mode-0 PhotoSelector, which the callback handles as
     * the initial load. Loading stays up until onPhotosLoaded, and setup errors are caught.
     */
    private void openPhotoSelector() {
        try {
            showLoading();
            ArrayList<Uri> selectedPhotos = new ArrayList<>();
            for (int i = 0; i < collageIds.size(); i++) {
                selectedPhotos.add(Uri.parse(collageIds.get(i)));
            }
            saveSelector = new PhotoSelector();
            saveSelector.setMode(0);
            saveSelector.setCallback(this);
            saveSelector.setUris(selectedPhotos);
            // The load size limit comes from the photo count through ImageGridHelper.
            int maxSize = ImageGridHelper.getMaxSize(selectedPhotos.size());

            saveSelector.setMaxSize(maxSize);

            saveSelector.start(new ArrayList[]{selectedPhotos});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns when the style panel is hidden; otherwise it resets the mode and slides the panel
     * out.
     */
    private void hideStyles() {
        if (styleContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        editMode = initialMode;

        AnimationUtils.slideToggle(styleContainer, View.INVISIBLE);
    }


    /**
     * Marks the group as downloading and redraws the group strip with refreshItem(-1) before and
     * after. On success it applies the group captured here, not the callback's argument.
     */
    void downloadPattern(final PatternGroupInfo groupInfo) {
        textBgGroupView.refreshItem(-1);
        groupInfo.isDownloading = true;
        MaterialDownloader.getInstance().download(groupInfo,
                new MaterialDownloader.MaterialDownloadListener() {
                    @Override
                    public void onDownloadSuccess(PatternGroupInfo pattern) {
                        groupInfo.isDownloading = false;
                        textBgGroupView.refreshItem(-1);
                        applyBgPattern(groupInfo);
                    }

                    @Override
                    public void onDownloadProgress(float progress) {
                    }

                    @Override
                    public void onDownloadFailed(PatternGroupInfo pattern) {
                        Logger.log("onPatternDownloadFailed");

                        Toast.makeText(PosterComposeActivity.this, R.string.download_failed, Toast.LENGTH_LONG).show();
                        groupInfo.isDownloading = false;
                        textBgGroupView.refreshItem(-1);
                    }
                });
    }

    /**
     * Keeps the progress overlay for 1 second, fades it over 300 ms, then hides it and resets its
     * alpha, bar and placeholder image for the next download.
     */
    private void fadeOutProgress() {
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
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
     * Shows the template icon in a progress overlay sized to the template's aspect and runs a
     * timed bar while PosterDownloadManager downloads it.
     */
    void downloadPosterTemplate(TPhotoComposeInfo posterInfo) {
        downloading = true;
        showProgress();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageContainer.getLayoutParams();
        // Height keeps the template's aspect; for example a width of 600 with a 3x4 template gives
        // 800.
        params.height = (int) ((params.width * posterInfo.height * 1.0f) / posterInfo.width);
        imageContainer.requestLayout();


        // Glide loads the template icon into the overlay with a crossfade.
        com.bumptech.glide.Glide.with(this).load(posterInfo.icon)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(imageView);


        // advance the progress bar on a timer while downloading
        io.reactivex.disposables.Disposable[] timer = new io.reactivex.disposables.Disposable[]{
                Observable.intervalRange(0, 33, 0, 100, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(tick -> {
                            // intervalRange emits ticks 0..32 every 100 ms from the start, so the
                            // bar climbs to 96 over about 3.2 s unless the download ends first.
                            updateDownloadProgress(tick);
                        })
        };
        // The ticker is kept in a one-element array so that both callbacks can dispose it when the
        // download ends.
        PosterDownloadManager.getInstance().download(posterInfo, new PosterDownloadManager.DownloadListener() {
            @Override
            public void onDownloadFailed(TPhotoComposeInfo info) {
                downloading = false;
                io.reactivex.disposables.Disposable disposable = timer[0];
                if (disposable != null) {
                    disposable.dispose();
                }
                fadeOutProgress();
                //提示下载错误
                Toast.makeText(PosterComposeActivity.this, R.string.download_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDownloadSuccess(TPhotoComposeInfo info) {
                downloading = false;
                io.reactivex.disposables.Disposable disposable = timer[0];
                if (disposable != null) {
                    disposable.dispose();
                }
                // Success jumps the bar to 100 before the fade, so the overlay visibly completes.
                downloadProgress.setProgress(100);
                fadeOutProgress();

            }
        });

    }

    /**
     * Runs on the UI thread after a save: it opens the share screen for the file and undoes the
     * loading and disabled-save state set by savePoster.
     */
    private void onImageSaved(File saveFile) {
        PhotoShareActivity.start(this, Uri.fromFile(saveFile));

        hideLoading();
        saveBtn.setEnabled(true);

    }

    /**
     * Starts a new text sticker with defaults: white text, stroke and shadow colors set to 0,
     * shadow progress 60 and stroke progress 20.
     */
    private void resetTextState() {
        setTextBgColorEnabled(true);
        posterView.clearSelection();
        textStickerView.addTextSticker();
        textColor = Color.WHITE;
        shadowColor = Color.TRANSPARENT;
        strokeColor = Color.TRANSPARENT;
        shadowProgress = 60;
        strokeWidth = 20;
        textAlpha = 100;
    }

    /**
     * Runs on the thread that savePoster starts. It draws the text and image stickers onto the
     * poster bitmap scaled to its resolution, writes the file to the album, tells the gallery,
     * then hands off to the UI thread.
     */
    private void saveComposedImage() {
        resultBitmap = posterView.getImageResult();

        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Scales view-space sticker coordinates to the bitmap; for example a 2160 px result over a
        // 1080 px view gives 2.0.
        float ratio = (float) resultBitmap.getWidth() / textStickerView.getWidth();
        if (!textStickerView.isStickerEmpty()) {
            textStickerView.drawStickers(canvas, ratio, paint);
        }
        if (stickerView.hasStickers()) {
            stickerView.drawStickers(canvas, ratio, paint);
        }
        // The gallery is notified with the saved path so that the image shows up there.
        File saveFile = BitmapUtils.saveToAlbumFile(resultBitmap);
        BitmapUtils.notifyGallery(saveFile.getAbsolutePath(), this);
        runOnUiThread(() -> {
            onImageSaved(saveFile);
        });
    }

    private void confirmExit() {
        showSaveConfirmDialog();
    }

    /**
     * UI-thread end of a single-slot filter: it redraws that slot and hides the loading shown by
     * applyFilter.
     */
    private void updateBitmapAt(int selectIndex, Bitmap bitmap) {
        if (posterView != null) {
            posterView.updateBitmap(selectIndex, bitmap);
        }
        hideLoading();
    }

    /**
     * Clears text sticker selection, opens the filter bar, and closes the style panel if it is
     * open.
     */
    private void openFilterPanel() {
        textStickerView.clearSelection();

        showFilterBar();

        hideStyles();

    }

    /**
     * UI-thread end of an all-slots filter: it pushes the whole filtered list and hides loading.
     */
    private void refreshFilteredBitmaps() {
        if (posterView != null) {
            posterView.setBitmaps(filteredBitmaps);
        }
        hideLoading();

    }

    private void flipHorizontal() {
        posterView.flipHorizontal();
    }

    /**
     * Runs on the filter worker. With a slot selected it filters only that slot's original;
     * otherwise it filters every slot with the same filter and records its id for each slot.
     */
    private void applyFilterToBitmaps(FilterInfo info) {
        try {

            if (posterView != null && posterView.getSelectIndex() >= 0) {
                int selectedIndex = posterView.getSelectIndex();
                Bitmap selectBitmap = originalBitmaps.get(selectedIndex);
                selectedFilterIds.put(selectedIndex, info.getFilterId());
                Bitmap filteredBitmap;
                // Groups 110 and 109 use the glitch program built for filterLevel with a fixed 1f
                // argument; every other group passes the common filter info and filterLevel.
                if (info.getGroupId() == 110 || info.getGroupId() == 109) {
                    filteredBitmap = jp.co.cyberagent.android.gpuimage.grafika.filter.export.b_2.e(this, selectBitmap, info.getGlitchProgram(filterLevel), 1f);
                } else {
                    filteredBitmap = jp.co.cyberagent.android.gpuimage.grafika.filter.export.b_2.b(this, selectBitmap, info.getCommonFilterInfo(), filterLevel);

                }
                // The list and selectedFilterIds are written on the worker thread before the
                // result is posted to the UI thread.
                filteredBitmaps.set(selectedIndex, filteredBitmap);


                runOnUiThread(() -> {
                    updateBitmapAt(selectedIndex, filteredBitmap);
                });

            } else {

                for (int i = 0; i < originalBitmaps.size(); i++) {
                    Bitmap bitmap = originalBitmaps.get(i);
                    Bitmap filteredBitmap;
                    selectedFilterIds.put(i, info.getFilterId());
                    if (info.getGroupId() == 110 || info.getGroupId() == 109) {
                        filteredBitmap = jp.co.cyberagent.android.gpuimage.grafika.filter.export.b_2.e(this, bitmap, info.getGlitchProgram(filterLevel), 1f);
                    } else {
                        filteredBitmap = jp.co.cyberagent.android.gpuimage.grafika.filter.export.b_2.b(this, bitmap, info.getCommonFilterInfo(), filterLevel);
                    }
                    filteredBitmaps.set(i, filteredBitmap);
                }
                runOnUiThread(() -> {
                    refreshFilteredBitmaps();
                });


            }
        } catch (Exception e) {
            // The failure goes to Crashlytics only while the activity is still alive. Loading is
            // hidden in either case.
            if (!isDestroyed()) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            runOnUiThread(() -> hideLoading());
        }
    }

    private void flipVertical() {
        posterView.flipVertical();
    }

    /**
     * Image sticker selection from the sticker view: a sticker enters sticker mode and clears text
     * and poster selection, while null closes the sticker bar.
     */
    private void onStickerSelected(StickerInfo info) {
        if (info != null) {
            editMode = STATE_STICKER;
            hideFloatBar();
            textStickerView.clearSelection();
            if (posterView != null) {
                posterView.clearSelection();
            }
            hideTextPanel();
        } else {
            hideStickerBar();
        }
    }

    /**
     * Result returns to onActivityResult under request code 1004.
     */
    private void pickPhotoReplacement() {
        NewSinglePhotoSelectorActivity.startForResult(this, 1004);
    }

    /**
     * Each tick adds 3, so tick 10 sets 30. Ticks that arrive after the download ends are ignored.
     */
    private void updateDownloadProgress(Long tick) throws Exception {
        if (downloading) {
            int progress = tick.intValue() * 3;
            downloadProgress.setProgress(progress);
        }
    }

    private void rotatePoster() {
        posterView.rotate();
    }

    /**
     * Closes the filter bar and clears selection first, then opens or closes the style panel.
     */
    private void toggleStylePanel() {
        hideFilterBar();
        stopPosterAnimation();
        textStickerView.clearSelection();
        if (styleContainer.getVisibility() == View.VISIBLE) {
            hideStyles();
        } else {
            showStyleContainer();
        }
    }

    /**
     * A color group shows the plain-color strip; other groups fill the pattern page and preselect
     * the current background. Both cases then reveal the sub-panel at bgPatternOffset.
     */
    private void applyBgPattern(PatternGroupInfo patternGroupInfo) {
        if (patternGroupInfo == null) {
            return;
        }
        if (patternGroupInfo.isColor()) {

            textBgColorScroll.setVisibility(View.VISIBLE);
            textBgPageView.setVisibility(View.INVISIBLE);

        } else {
            textBgPageView.setData(patternGroupInfo.getBgInfos());
            textBgPageView.setSelectedId(textBgPattern == null ? 0 : textBgPattern.resId);

            textBgPageView.setVisibility(View.VISIBLE);
            textBgColorScroll.setVisibility(View.INVISIBLE);
        }
        positionBgContainer(bgPatternOffset);
    }

    /**
     * The save button is disabled and loading shown until onImageSaved. Poster selection is
     * cleared before the background render starts.
     */
    private void savePoster() {

        saveBtn.setEnabled(false);
        showLoading();
        posterView.clearSelection();
        new Thread(() -> {
            saveComposedImage();
        }).start();
    }

    /**
     * With no photo ids, only a toast is shown and no bitmaps load.
     */
    private void loadInitialImages() {
        if (collageIds != null && collageIds.size() > 0) {
            // Load images using PhotoSelector
            openPhotoSelector();
        } else {
            Toast.makeText(this, "No photo to show", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the sticker bar, clears poster and text selection, and makes the sticker layer
     * visible.
     */
    private void openStickerPanel() {
        showStickerPanel();
        stopPosterAnimation();
        textStickerView.clearSelection();
        editMode = STATE_STICKER;
        hideFloatBar();
        stickerView.setVisibility(View.VISIBLE);

    }

    /**
     * Reads photo ids and the optional template id, falls back to the default template for the
     * photo count, and seeds filter and text defaults.
     */
    private void readIntentData() {

        Intent intent = getIntent();
        if (intent != null) {
            collageIds = getIntent().getStringArrayListExtra("CollageIds");
            if (getIntent().hasExtra("post_resid")) {
                postResId = getIntent().getIntExtra("post_resid", 0);
            }
        }

        //加载模板数据
        if (postResId > 0) {
            posterInfo = PosterManager.getInstance().getComposeInfo(postResId);
        }
        if (posterInfo == null) {
            // The default template is chosen by how many photo ids came in.
            posterInfo = PosterManager.getInstance().getDefaultPosterInfo(collageIds.size());
        }

        //处理滤镜筛选数据
        filterGroups = new ArrayList<>();
        filterGroups.addAll(FilterManager.getInstance().getGroupInfos());
        // Slot 0 gets filter id 0 so that openFilterFolder always has an id for it.
        selectedFilterIds.put(0, 0);

        // Initial shadow progress 60 gives offset 2, and stroke progress 10 gives width 2.
        shadowProgress = 60;
        strokeWidth = 10;

        strokeColor = Color.BLACK;
        shadowColor = Color.BLACK;
        textColor = Color.WHITE;

        defaultCategory = StickerManager.getInstance().getRecentCategory();
    }

    /**
     * Opens the text panel and shows the text layer, adding a first sticker if none exists or
     * selecting the last one otherwise.
     */
    private void openTextPanel() {
        setTextBgColorEnabled(true);

        showTextFunctionPanel();


        stopPosterAnimation();

        textStickerView.setVisibility(View.VISIBLE);



        if (textStickerView.isStickerEmpty()) {

            textStickerView.addTextSticker();
        } else {
            textStickerView.selectLastSticker();
        }
    }

    /**
     * Parses recommended templates, keeps those matching the current template's imageCount, and
     * gives the style strip the collected list in place of the one set by initStyleViews.
     */
    private void parsePosterRecommend(String jsonString) {
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            List<TPhotoComposeInfo> photoComposeInfoList = BaseJson.get().toList(jsonString, TPhotoComposeInfo.class);
            collectPosterTemplates(posterInfo.imageCount, photoComposeInfoList);
            posterStyleView.setPosterData(posterTemplates);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only clears the poster's selection.
     */
    private void stopPosterAnimation() {
        if (posterView != null) {
            posterView.clearSelection();
        }
    }

    /**
     * Replaces the filter groups only when the text parses to a JSON object and the parser returns
     * a list; filterFolderView must already be bound.
     */
    private void loadFilterGroups(String config) {
        if (!TextUtils.isEmpty(config)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(config);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                ArrayList<FilterGroupInfo> groups = FilterJsonParser.parseGroups(jsonObject);
                if (groups != null) {
                    filterGroups.clear();
                    filterGroups.addAll(groups);
                    filterFolderView.setGroupInfos(filterGroups);
                }
            }
        }
    }

    /**
     * Fits the template's aspect into the screen between the two action bars, then places the
     * container and sizes the poster view.
     */
    private void layoutPosterView() {
        //预留上下操作栏高度
        int bottomActionBarH = DensityUtils.dp2px(55);
        int topActionBarH = DensityUtils.dp2px(65);
        int viewHeight = DensityUtils.getScreenHeight() - bottomActionBarH - topActionBarH;
        int viewWidth = DensityUtils.getScreenWidth() - 100;
        // For example, a 980 px width and a 3x4 template give 1306; a 1x3 template gives 2940, so
        // when the available height is 1980 the width shrinks to 660.
        int adjustedHeight = (int) (1.0f * viewWidth * posterInfo.height / posterInfo.width);

        int adjustedWidth = viewWidth;
        if (adjustedHeight > viewHeight) {
            adjustedWidth = (int) (1.0f * viewHeight * posterInfo.width / posterInfo.height);
            adjustedHeight = viewHeight;
        }

        int remainHeight = viewHeight - adjustedHeight;
        int nativeAdHeight = DensityUtils.dp2px(60);
        // The banner is allowed only if the leftover height is more than the ad's 60dp.
        bannerVisible = remainHeight > nativeAdHeight;
        // Centers the poster vertically in the free space, pushed down by 30dp when the banner is
        // shown.
        int topMargin = topActionBarH + remainHeight / 2 + (bannerVisible ? DensityUtils.dp2px(30) : 0);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) composeContainer.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.width = adjustedWidth;
        params.height = adjustedHeight;
        params.topMargin = topMargin;
        composeContainer.requestLayout();
        // The delegate and size are set before refreshLayout, so the new template is laid out at
        // the new size.
        posterView.setComposeInfo(posterInfo);
        posterView.setViewSize(adjustedWidth, adjustedHeight);
        posterView.setPosterComposeViewDelegate(this);
        posterView.refreshLayout();
        updateBannerVisibility();
    }

    /**
     * Detaches both selector callbacks so a late load cannot reach this activity, then recycles
     * every bitmap in both lists. The isRecycled check skips a bitmap held in both lists the
     * second time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (replaceSelector != null) {
            replaceSelector.setCallback(null);
        }
        if (saveSelector != null) {
            saveSelector.setCallback(null);
        }

        if (filteredBitmaps != null) {
            for (Bitmap b : filteredBitmaps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            filteredBitmaps.clear();
        }
        if (originalBitmaps != null) {
            for (Bitmap b : originalBitmaps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            originalBitmaps.clear();
        }
    }

    /**
     * Replaces the category list with the recent category first, followed by the parsed ones. The
     * page view is refreshed even when parsing returns null, and then keeps the previous list.
     */
    private void loadStickerCategories(String categories) {
        if (TextUtils.isEmpty(categories)) {
            return;
        }
        try {
            ArrayList<StickerCategoryInfo> stickerCategoryInfos = StickerCategoryParser.parse(categories);
            if (stickerCategoryInfos != null) {
                stickerCategories.clear();
                if (defaultCategory != null) {

                    stickerCategories.add(defaultCategory);
                }
                stickerCategories.addAll(stickerCategoryInfos);
            }

            stickerPageView.setCategoryListInfo(stickerCategories);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the sticker bar and its page view and loads the page data.
     */
    private void initStickerBar() {
        stickerBar = findViewById(R.id.lsq_sticker_bar);
        stickerPageView = findViewById(R.id.sticker_page_scroll_view);
        stickerPageView.setDelegate(this);
        stickerPageView.loadData();
    }


    /**
     * Stores the photo ids, the slot count and the selected slot.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("ImageIds", collageIds);
        outState.putInt("imagesCounts", filteredBitmaps.size());
        outState.putInt("selectIndex", selectedMaskIndex);
    }

    /**
     * The mask's tag holds its slot index as an Integer. Selecting a mask shows the photo tools;
     * null deselects and resets the index to 0.
     */
    @Override
    public void onMaskViewClicked(PosterMaskView maskView) {
        Logger.log("didPosterComposeMaskViewClicked");
        if (maskView != null) {
            Logger.log("maskView selected == " + maskView.isSelected());
            selectedMaskIndex = (int) maskView.getTag();
            showFloatBar();
        } else {
            selectedMaskIndex = 0;
            hideFloatBar();
        }
    }

    /**
     * dataType 0 is the initial load (setMode(0) in openPhotoSelector), and 1 is a single
     * replacement (setMode(1) in startPhotoReplace).
     */
    @Override
    public void onPhotosLoaded(ArrayList<Bitmap> bitmaps, int dataType) {

        hideLoading();
        if (dataType == 0) {
            if (bitmaps == null || bitmaps.size() <= 0) {
                Toast.makeText(this, com.velritia.photoselector.util.LocaleUtils.isChineseLocale() ? "加载图片失败！" : "Load photo failed", Toast.LENGTH_SHORT).show();
                return;
            }
            originalBitmaps.addAll(bitmaps);
            // filteredBitmaps now refers to the list passed in, while originalBitmaps holds its
            // own copy of the same bitmap references.
            filteredBitmaps = bitmaps;
            refreshPosterBitmaps();

        } else if (dataType == 1) {

            if (bitmaps.size() > 0) {
                // The replacement is applied only if the slot index fits the current list; the id,
                // original and shown bitmap are updated together.
                boolean validIndex = selectedMaskIndex >= 0 && selectedMaskIndex < filteredBitmaps.size();
                if (validIndex) {
                    collageIds.set(selectedMaskIndex, requestUri);
                    originalBitmaps.set(selectedMaskIndex, bitmaps.get(0));
                    filteredBitmaps.set(selectedMaskIndex, bitmaps.get(0));
                }
                if (validIndex) {
                    posterView.replaceBitmap(selectedMaskIndex, bitmaps.get(0));
                }
            }
        }
    }


    /**
     * Always draws the unfiltered originals, so any applied filter is dropped from the view.
     */
    private void refreshPosterBitmaps() {
        posterView.setBitmaps(originalBitmaps);
    }

    /**
     * Binds the filter list and strength bar. subFilterContainer must already be found, as
     * initViews does just before.
     */
    private void initFilterPanel() {
        filterBackBtn = findViewById(R.id.btn_filter_back);
        filterBackBtn.setOnClickListener(clickListener);
        subFilterContainer.setVisibility(View.INVISIBLE);
        filterScrollView = findViewById(R.id.filter_scroll_view);
        filterScrollView.setListener(this);
        filterSeekBar = findViewById(R.id.filter_seek_bar);
        filterSeekBar.setProgress(100);
        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {
            }

            // The filter is applied again only when the drag ends. For example, a release at 75
            // sets the level to 0.75.
            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                int progress = sb.getProgress();
                filterLevel = progress / 100f;
                if (selectedFilter != null) {
                    applyFilter(selectedFilter);
                }
            }
        });
    }

    /**
     * Binds the group strip with the groups currently known, which the config loaders may later
     * replace.
     */
    private void initFilterFolder() {
        filterFolderView = findViewById(R.id.filter_group_scroll_view);
        filterFolderView.setItemClickListener(this);
        filterFolderView.setGroupInfos(filterGroups);
    }


    /**
     * Binds the photo tool buttons and the filter and style close buttons to clickListener.
     */
    private void initFloatBar() {
        floatBar = findViewById(R.id.ly_float_bar);
        floatFilterBtn = findViewById(R.id.btn_float_filter);

        replaceBtn = findViewById(R.id.btn_photo_replace);
        rotateBtn = findViewById(R.id.btn_photo_rotate);

        flipHBtn = findViewById(R.id.btn_photo_flip_h);
        flipVBtn = findViewById(R.id.btn_photo_flip_v);
        filterCloseBtn = findViewById(R.id.btn_filter_close);
        styleCloseBtn = findViewById(R.id.btn_poster_style_close);

        floatFilterBtn.setOnClickListener(clickListener);
        replaceBtn.setOnClickListener(clickListener);
        rotateBtn.setOnClickListener(clickListener);
        flipHBtn.setOnClickListener(clickListener);
        flipVBtn.setOnClickListener(clickListener);
        filterCloseBtn.setOnClickListener(clickListener);
        styleCloseBtn.setOnClickListener(clickListener);
    }

    /**
     * Fills the style strip with the templates for the photo count and marks the current template.
     */
    private void initStyleViews() {
        styleContainer = findViewById(R.id.ly_poster_styles_container);
        posterStyleView = findViewById(R.id.poster_style_scroll_view);

        ArrayList<TPhotoComposeInfo> posterData = PosterManager.getInstance().getPosterInfos(collageIds.size());
        posterStyleView.setPosterData(posterData);
        posterStyleView.setListener(this);
        posterStyleView.setSelectInfoId(posterInfo.resId);
    }


    /**
     * Routes sticker selection changes from the sticker view to onStickerSelected.
     */
    private void initStickerView() {

        stickerView = findViewById(R.id.view_stickerview);
        stickerView.setStickerViewActionListener((StickerInfo stickerInfo) -> {
            onStickerSelected(stickerInfo);
        });
    }

    /**
     * Binds the text background panel: a group strip, a color strip, a pattern page and an opacity
     * bar that starts at 100.
     */
    private void initTextBgViews() {
        textBgBackBtn = findViewById(R.id.btn_text_bg_back);
        textBgBackBtn.setOnClickListener(clickListener);

        textBgColorLayout = findViewById(R.id.ly_text_bg_color_view);
        textBgColorLayout.setVisibility(View.INVISIBLE);

        textBgColorScroll = findViewById(R.id.color_text_bg_view);
        textBgPageView = findViewById(R.id.text_bg_page_view);
        textBgGroupView = findViewById(R.id.text_bg_group_view);
        textBgContainer = findViewById(R.id.sub_text_bg_view_container);


        textBgColorScroll.setListener(textBgColorListener);
        textBgColorScroll.setVisibility(View.INVISIBLE);

        TextSeekBar textBgAlphaSeekBar = findViewById(R.id.bg_alpha_seek_bar);
        textBgAlphaSeekBar.setProgress(100);
        textBgAlphaSeekBar.setOnSeekBarChangeListener(bgAlphaListener);

        List<PatternInfo> patternInfoList = new ArrayList<>();


        List<PatternGroupInfo> patternGroupInfos = new ArrayList<>(MaterialManager.getInstance().getPatternGroups());
        // After these inserts, the color group sits at index 0 and the gradient group at index 1,
        // before the downloaded pattern groups.
        patternGroupInfos.add(0, PatternGroupInfo.gradientInfo());
        patternGroupInfos.add(0, PatternGroupInfo.colorInfo());

        textBgGroupView.setData(patternGroupInfos);

        // The page view is seeded with the first group's items, which is the color group.
        if (patternGroupInfos.size() > 0) {
            patternInfoList.clear();
            PatternGroupInfo info = patternGroupInfos.get(0);
            patternInfoList.addAll(info.getBgInfos());
        }

        textBgPageView.setData(patternInfoList);
        textBgPageView.setItemClickListener(this);
        textBgPageView.setVisibility(View.INVISIBLE);

        textBgGroupView.setItemClickListener(this);

    }

    /**
     * Binds the text panel. The seek bars start from the fields set in readIntentData, with alpha
     * visible and the font tab marked.
     */
    private void initTextViews() {
        textFunctionLayout = findViewById(R.id.layout_text_function_view);
        textFunctionLayout.setVisibility(View.INVISIBLE);
        LinearLayout paramView = findViewById(R.id.lsq_colorParamView);

        textColorBtn = findViewById(R.id.btn_text_color);
        textFontBtn = findViewById(R.id.btn_text_font);

        textAddBtn = findViewById(R.id.btn_text_add);
        textInputBtn = findViewById(R.id.btn_text_input);
        textCloseBtn = findViewById(R.id.btn_text_close);
        textCloseBtn.setVisibility(View.VISIBLE);

        fontColorBtn = findViewById(R.id.btn_font_color);
        strokeColorBtn = findViewById(R.id.btn_font_stroke_color);
        shadowColorBtn = findViewById(R.id.btn_font_shadow_color);

        textBgColorBtn = findViewById(R.id.btn_text_bg_color);


        seekBarTitle = findViewById(R.id.tv_font_color_seek_bar_title);

        colorContainer = findViewById(R.id.ly_color_container);
        fontContainer = findViewById(R.id.ly_font_container);

        fontScrollView = findViewById(R.id.font_scroll_view);
        fontScrollView.setItemClickedListener(this);

        colorScrollView = findViewById(R.id.color_scroll_view);
        colorScrollView.setListener(textColorListener);

        shadowSeekBar = findViewById(R.id.shadow_seek_bar);
        // shadowProgress and strokeWidth must already be set by readIntentData.
        shadowSeekBar.setProgress(shadowProgress);
        shadowSeekBar.setOnSeekBarChangeListener(textSeekListener);
        shadowSeekBar.setVisibility(View.INVISIBLE);

        strokeSeekBar = findViewById(R.id.stroke_seek_bar);
        strokeSeekBar.setProgress(strokeWidth);
        strokeSeekBar.setOnSeekBarChangeListener(textSeekListener);
        strokeSeekBar.setVisibility(View.INVISIBLE);

        alphaSeekBar = findViewById(R.id.text_alpha_seek_bar);
        alphaSeekBar.setProgress(100);
        alphaSeekBar.setOnSeekBarChangeListener(textSeekListener);
        alphaSeekBar.setVisibility(View.VISIBLE);

        initTextBgViews();

        textFontBtn.setSelected(true);

        textColorBtn.setOnClickListener(clickListener);
        textFontBtn.setOnClickListener(clickListener);

        textAddBtn.setOnClickListener(clickListener);
        textInputBtn.setOnClickListener(clickListener);
        textCloseBtn.setOnClickListener(clickListener);

        fontColorBtn.setSelected(true);
        fontColorBtn.setOnClickListener(clickListener);
        strokeColorBtn.setOnClickListener(clickListener);
        shadowColorBtn.setOnClickListener(clickListener);

        textBgColorBtn.setOnClickListener(clickListener);

        textStickerView = findViewById(R.id.lsq_text_stickerView);
        textInput = findViewById(R.id.edit_text_input);
        inputLayout = findViewById(R.id.ly_input);
        inputCancelBtn = findViewById(R.id.btn_input_cancel);
        inputCompleteBtn = findViewById(R.id.btn_input_complete);

        inputCompleteBtn.setOnClickListener(clickListener);
        inputCancelBtn.setOnClickListener(clickListener);
        textStickerView.setInputLayout(inputLayout);
        textStickerView.setTextInput(textInput);

        textStickerView.setDelegate(this);
    }

    /**
     * The order matters: the style views come before the recommend parsing that uses them, the
     * folder and sticker views before the config loaders that fill them, and the banner before
     * layoutPosterView checks it.
     */
    private void initViews() {
        bgSpaceView = findViewById(R.id.ly_bg_space);
        bgSpaceView.setOnClickListener(navClickListener);
        composeContainer = findViewById(R.id.compose_container);

        backBtn = findViewById(R.id.btn_back);
        saveBtn = findViewById(R.id.btn_save);
        backBtn.setOnClickListener(navClickListener);
        saveBtn.setOnClickListener(navClickListener);

        loadingView = findViewById(R.id.avi_loading);
        loadingView.setVisibility(View.INVISIBLE);
        posterView = findViewById(R.id.view_poster);


        progressLayout = findViewById(R.id.ly_progress);
        imageView = findViewById(R.id.iv_image);
        imageContainer = findViewById(R.id.iv_image_container);
        downloadProgress = findViewById(R.id.pb_download);


        actionContainer = findViewById(R.id.ly_action_container);
        actionContainer.setVisibility(View.INVISIBLE);

        bindTabs();

        initStyleViews();

        loadRemotePosterRecommend();

        initFloatBar();

        filterConfigView = findViewById(R.id.filter_config_view);

        filterBar = findViewById(R.id.lsq_filter_bar);
        subFilterContainer = findViewById(R.id.sub_filter_container);

        initFilterPanel();
        initFilterFolder();
        initTextViews();
        initStickerView();
        initStickerBar();


        // The remote config loads first and the asset second; loadFilterGroups clears and
        // replaces, so the asset wins whenever it parses.
        loadRemoteFilterConfig();
        loadFilterConfig();
        // The same order for stickers: the home asset replaces the remote categories when it
        // parses.
        loadRemoteStickerConfig();
        loadHomeStickerConfig();

        loadBannerAd();


        layoutPosterView();
        NativeAdManager.getInstance("savewall", AdConfigHelper.getInstance().saveWallAdmobId).preloadAd();
    }

    /**
     * Uses the configured ad id if there is one, then fetches the ad. On first show it logs and
     * runs the visibility check again.
     */
    private void loadBannerAd() {
        bannerAd = findViewById(R.id.banner_native_view);
        if (!TextUtils.isEmpty(AdConfigHelper.getInstance().bannerAdmobId)) {
            bannerAd.setAdId("photopickbanner", AdConfigHelper.getInstance().bannerAdmobId);
        }
        bannerAd.fetchAd();
        bannerAd.setCallback(new NativeView.CallbackAdapter() {
            @Override
            public void onFirstShowAd() {
                EventTracker.logEvent("BannerADShow","in","PosterCompose");

                updateBannerVisibility();
            }

            @Override
            public void onClickedAd() {
                EventTracker.logEvent("BannerADClicked","in","PosterCompose");
            }
        });
    }

    /**
     * Sets the seek bar and selected color for the current mode from the stored values, without
     * changing the sticker.
     */
    private void syncTextSeekBars() {


        if (textEditMode == 0) {
            colorScrollView.setColorSelected(textColor);

            alphaSeekBar.setProgress(textAlpha);

        } else if (textEditMode == 1) {
            strokeSeekBar.setProgress(strokeWidth);
            colorScrollView.setColorSelected(strokeColor);
        } else if (textEditMode == 2) {
            shadowSeekBar.setProgress(shadowProgress);

            shadowSeekBar.setTextProgressString(String.valueOf(shadowProgress - 50));
            colorScrollView.setColorSelected(shadowColor);
        }
    }

    /**
     * Binds the four bottom tabs to clickListener.
     */
    private void bindTabs() {
        stylesTab = findViewById(R.id.btn_styles);
        filterTab = findViewById(R.id.btn_filter);
        stickerTab = findViewById(R.id.btn_sticker);
        textTab = findViewById(R.id.btn_text);

        stylesTab.setOnClickListener(clickListener);
        filterTab.setOnClickListener(clickListener);
        stickerTab.setOnClickListener(clickListener);
        textTab.setOnClickListener(clickListener);
    }

    /**
     * readIntentData must come before initViews, which needs posterInfo and collageIds, and images
     * load only once the poster view exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_compose);
        readIntentData();
        initViews();
        loadInitialImages();
    }

    /**
     * Back always goes to the exit dialog. Other keys return false without reaching the superclass
     * handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return false;
    }

    /**
     * Only RESULT_OK results are handled, routed by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("onActivityResult resutltCode = " + resultCode);
        if (resultCode == RESULT_OK) {
            Logger.log("onActivityResult --------------------");
            // Refreshes the filter folders; when a GroupId comes back, that group is selected and
            // opened.
            if (requestCode == 1003) {
                filterFolderView.refreshData();
                //更新滤镜列表
                if (data.hasExtra("GroupId")) {
                    int groupId = data.getIntExtra("GroupId", 100);
                    filterFolderView.selectGroup(groupId);
                    openFilterFolder(groupId);
                }
            } else if (requestCode == 1004) {
                if (data.hasExtra("RequestUriString")) {
                    String dataStr = data.getStringExtra("RequestUriString");
                    requestUri = dataStr;

                    startPhotoReplace(Uri.parse(dataStr));
                }
            } else if (requestCode == 1001 && data != null) {
                //加载sticker 组件和位置
                int groupId = data.getIntExtra("group_key", 0);
                int rid = data.getIntExtra("rid_key", 0);
                // Scrolls the sticker page to the returned group and adds the sticker with the
                // returned id.
                stickerPageView.setSelectedListId(groupId);
                stickerPageView.scrollToSelectedList();
                StickerInfo sticker = StickerManager.getInstance().getStickerById(rid);
                addStickerToPoster(sticker);
            }
            Logger.log("onActivityResult");
        }
    }

    /**
     * Adds a downloaded sticker at once, otherwise downloads it first. A null sticker does
     * nothing.
     */
    private void addStickerToPoster(StickerInfo sticker) {
        if (sticker == null) {
            return;
        }
        EventTracker.logEvent("Sticker_Use", "stickerId", String.valueOf(sticker.resId));

        if (StickerManager.getInstance().isDownloaded(sticker.resId)) {
            StickerInfo info = StickerManager.getInstance().getStickerById(sticker.resId);
            if (stickerView != null) {
                stickerView.addSticker(info, true);
            }
        } else {
            downloadSticker(sticker);
        }
    }

    /**
     * Loads one replacement photo with a mode-1 selector; the result lands in onPhotosLoaded with
     * dataType 1.
     */
    private void startPhotoReplace(Uri dataUri) {
        try {
            showLoading();
            ArrayList<Uri> selectedPhotos = new ArrayList<>();
            selectedPhotos.add(dataUri);
            replaceSelector = new PhotoSelector();
            replaceSelector.setMode(1);
            replaceSelector.setCallback(this);
            replaceSelector.setUris(selectedPhotos);
            int maxSize = ImageGridHelper.getMaxSize(collageIds.size());

            replaceSelector.setMaxSize(maxSize);

            replaceSelector.start(new ArrayList[]{selectedPhotos});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the sticker bar is showing inside the action container.
     */
    private void hideStickerBar() {
        if (actionContainer.getVisibility() != View.VISIBLE || stickerBar.getVisibility() != View.VISIBLE) {
            return;
        }
        editMode = initialMode;
        AnimationUtils.slidePanel(actionContainer, View.INVISIBLE, stickerBar);
    }

    /**
     * Folder data is refreshed on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (filterFolderView != null) {
            filterFolderView.refreshData();
        }
    }

    /**
     * Failures while showing are caught; hideLoading has no such guard.
     */
    public void showLoading() {
        try {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {

        loadingView.hide();
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Dragging a text sticker enables the background tab and clears the poster's selection.
     */
    @Override
    public void onTextStickerMoveStarted(TextStickerView view) {
        Logger.log("startMoveWithTextSticker");
        if (view != null) {
            setTextBgColorEnabled(true);
        }
        if (posterView != null) {
            posterView.clearSelection();
        }
    }

    /**
     * Closing the text editor closes every panel.
     */
    @Override
    public void onTextEditClosed() {
        cancelEdits();
    }

    @Override
    public void onMoreStickersClicked() {
        StickerLibActivity.start(this);
    }

    /**
     * When the last text sticker is removed, the background tab is disabled and the text panel is
     * closed.
     */
    @Override
    public void onTextStickerCountChanged(int count) {
        if (count <= 0) {
            setTextBgColorEnabled(false);

            hideTextPanel();
        }

    }

    /**
     * Reads the remote filter config from ConfigCache, and skips it when empty.
     */
    private void loadRemoteFilterConfig() {
        String config = ConfigCache.getInstance().getString("json_filters_config_new");
        if (!TextUtils.isEmpty(config)) {
            loadFilterGroups(config);
        }
    }

    /**
     * Acts only when the text panel is showing inside the action container.
     */
    private void hideTextPanel() {
        if (actionContainer.getVisibility() != View.VISIBLE || textFunctionLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        editMode = initialMode;
        AnimationUtils.slidePanel(actionContainer, View.INVISIBLE, textFunctionLayout);
    }

    /**
     * Reads the remote template list from ConfigCache, and skips it when empty.
     */
    private void loadRemotePosterRecommend() {
        String config = ConfigCache.getInstance().getString("json_poster_recommend_config");
        if (!TextUtils.isEmpty(config)) {
            parsePosterRecommend(config);
        }
    }

    /**
     * Tapping a sticker category opens the sticker panel.
     */
    @Override
    public void onStickerCategoryClicked(StickerCategoryInfo group) {
        showStickerPanel();
    }

    /**
     * Reads the remote sticker categories from ConfigCache, and skips them when empty.
     */
    private void loadRemoteStickerConfig() {
        String config = ConfigCache.getInstance().getString("home_sticker_config");
        if (!TextUtils.isEmpty(config)) {
            loadStickerCategories(config);
        }
    }

    /**
     * Closes the style, filter and action panels, clears all selections, and returns to
     * initialMode.
     */
    private void cancelEdits() {
        hideStyles();
        hideFilterBar();
        hideActionContainer();
        stopPosterAnimation();
        textStickerView.clearSelection();
        editMode = initialMode;
        if (posterView != null) {
            posterView.clearSelection();
        }

    }

    /**
     * Swaps the two slots in each list, checking each list separately, so a list too short for
     * either index is left unchanged.
     */
    @Override
    public void onMaskBitmapExchanged(int start, int end) {
        Logger.log("didPosterComposeMaskExchangeBitmap start = " + start + " end = " + end);
        if (originalBitmaps.size() > start && originalBitmaps.size() > end) {
            Bitmap sb = originalBitmaps.get(start);
            Bitmap eb = originalBitmaps.get(end);
            originalBitmaps.set(end, sb);
            originalBitmaps.set(start, eb);
        }
        if (filteredBitmaps.size() > start && filteredBitmaps.size() > end) {
            Bitmap sb = filteredBitmaps.get(start);
            Bitmap eb = filteredBitmaps.get(end);
            filteredBitmaps.set(end, sb);
            filteredBitmaps.set(start, eb);

        }
    }

    /**
     * Position 0 is the empty filter, which restores the originals. A different filter resets the
     * level to its default and applies it. The same filter again toggles the strength view.
     */
    @Override
    public void onFilterClicked(FilterInfo filter, int position) {
        //应用滤镜到图片
        if (position == 0) {
            //选中空滤镜
            syncFilteredBitmaps();
            selectedFilter = null;
            filterConfigView.setVisibility(View.INVISIBLE);
        } else {
            if (filter != null) {
                // Compares objects, so the same filter coming back as a different instance is
                // applied again.
                if (selectedFilter != filter) {
                    filterLevel = filter.getFilterLevel();
                    filterSeekBar.setProgress((int) (filterLevel * 100));
                    selectedFilter = filter;
                    applyFilter(filter);
                } else {
                    if (filterConfigView.getVisibility() == View.VISIBLE) {
                        filterConfigView.setVisibility(View.INVISIBLE);
                    } else {
                        filterConfigView.setVisibility(View.VISIBLE);
                    }

                }

            }
        }
    }

    /**
     * Copies the typed text into the poster's text decoration when one is selected, then closes
     * the panels unless asked to keep the text panel.
     */
    @Override
    public void onTextInputFinished(boolean showTextPanel) {

        if (posterView != null && posterView.isTextSelected()) {
            posterView.setTextString(textInput.getText().toString());
        }
        if (!showTextPanel) {
            cancelEdits();
        }
    }

    /**
     * A sticker selection opens the text panel. A deselection closes it only if the poster has no
     * text selected. Poster selection is cleared either way.
     */
    @Override
    public void onTextStickerSelected(TextStickerView selectedView) {
        if (selectedView != null) {
            editMode = STATE_TEXT;
            hideFloatBar();
            setTextBgColorEnabled(true);
            showTextFunctionPanel();
        } else {
            if (posterView != null) {
                if (!posterView.isTextSelected()) {
                    hideTextPanel();
                }
            }
        }
        if (posterView != null) {
            posterView.clearSelection();
        }
    }


    @Override
    public void onProcessingStarted(int response) {
        Logger.log("PosterComposeActivity StartProcessing");
    }

    @Override
    public void onProcessingFailed(int errorCode) {
        Logger.log("PosterComposeActivity ProcessFailed");
    }

    /**
     * Opens available groups directly and sends other groups to their detail page.
     */
    @Override
    public void onFilterGroupClicked(FilterGroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        if (FilterManager.getInstance().isGroupAvailable(groupInfo.groupId)) {
            Logger.log("open folder");
            openFilterFolder(groupInfo.groupId);
        } else {
            GroupInfoDetailActivity.start(this, groupInfo, true);
        }
    }

    /**
     * A poster text decoration opens the font tab with its font preselected, with background
     * disabled. Only editable decorations are kept as selectedTextDecor; any other decoration
     * clears it.
     */
    @Override
    public void onDecorateSelected(PosterDecorate decor) {
        if (decor instanceof TextDecorate) {


            showTextFunctionPanel();

            setTextBgColorEnabled(false);
            showFontTab();

            String fontName = ((TextDecorate) decor).getFontName();
            BaseResInfo info = TextFontManager.getInstance().findByName(fontName);
            if (info != null) {
                fontScrollView.setSelectedId(info.resId);
            }

            textStickerView.setVisibility(View.VISIBLE);

            if (decor.isEditable()) {
                selectedTextDecor = (TextDecorate) decor;
            }
        } else {
            selectedTextDecor = null;
        }
    }

    /**
     * Applies the font to the selected text sticker, or as a typeface to the poster's text when no
     * sticker is selected.
     */
    @Override
    public void applyFont(TextFontInfo fontInfo) {
        //更新字体信息
        if (fontInfo != null && textStickerView != null) {

            if (textStickerView.hasSelectedSticker()) {
                textStickerView.setTextFontInfo(fontInfo);
            } else {

                Typeface typeface = TextFontManager.getTypeface(this, fontInfo);
                posterView.setTextFont(typeface);
            }

            try {
                EventTracker.logEvent("Text_Sticker_Font","FontName", String.valueOf(fontInfo.displayName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStickerClick(StickerInfo stickerInfo) {
        addStickerToPoster(stickerInfo);
    }

    @Override
    public void onStickerItemClicked(StickerInfo stickerInfo) {
        addStickerToPoster(stickerInfo);
    }

    @Override
    public void onCustomFilterClicked() {
        CustomFilterMaterialActivity.start(this);
    }

    @Override
    public void onMaskViewExchanged(PosterMaskView sourceView, PosterMaskView targetView) {
    }

    /**
     * A local template replaces posterInfo, clears all stickers, and lays out again with
     * unfiltered originals. A remote one goes to the ad lock, the rate prompt, or download.
     */
    @Override
    public void onPosterStyleClicked(TPhotoComposeInfo info, int position) {
        //应用动画模板到海报
        if (PosterManager.getInstance().getComposeInfo(info.resId) != null) {
            //本地数据，直接应用
            posterInfo = PosterManager.getInstance().getComposeInfo(info.resId);
            textStickerView.removeAllStickers();
            stickerView.removeAllStickers();
            layoutPosterView();
            refreshPosterBitmaps();

        } else {
            if (info.isVip()) {
                showAdLockDialog(info);
            } else if (info.needRate()) {
                showNeedRate();
            } else {
                downloadPosterTemplate(info);
            }
        }
    }

    /**
     * Collapses the filter list into the back button's center, mirroring animateFilterReveal.
     */
    private void hideFilterReveal() {
        int x = filterBackBtn.getWidth() / 2;
        int y = filterBackBtn.getHeight() / 2;
        AnimationUtils.circularReveal(subFilterContainer, x, y, false);
    }

    /**
     * VIP groups need an ad unlock; other groups download at once.
     */
    private void unlockOrDownloadPattern(PatternGroupInfo patternGroupInfo) {
        if (patternGroupInfo.isVip()) {
            showUnlockDialog(patternGroupInfo);
        } else {
            downloadPattern(patternGroupInfo);
        }
    }

    /**
     * Only one lock dialog at a time; its listener clears unlockDialog when it closes.
     */
    private void showUnlockAd(PatternGroupInfo patternGroupInfo) {
        if (unlockDialog == null) {
            unlockDialog = AdLockDialog.show(getSupportFragmentManager(), "unlockAd", patternGroupInfo.getIcon(), patternGroupInfo.getIconBitmap(), new UnlockAdListener(this, patternGroupInfo));
        }
    }

    /**
     * Same single-dialog guard for templates, with TemplateAdLockListener handling the buttons.
     */
    private void showAdLockDialog(TPhotoComposeInfo info) {
        if (unlockDialog == null) {
            unlockDialog = AdLockDialog.show(getSupportFragmentManager(), "adlock", info.icon, info.getIconBitmap(), new TemplateAdLockListener(this, info));
        }
    }

}
