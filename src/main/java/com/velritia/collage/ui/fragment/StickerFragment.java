/*
 * Runs the sticker panel of the photo editor, adding chosen stickers to a compose view shared
 * through the activity. Categories are shown from a bundled asset right away and again from a
 * cached config after a short delay, with the recent category always placed first. Choosing a
 * sticker adds it directly when stored locally, otherwise downloads it, records it as recent and
 * then adds it. Arguments can preselect a category and a sticker, each applied once. The compose
 * view's visibility follows the fragment's resume and stop.
 */
package com.velritia.collage.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velritia.collage.stickers.activity.StickerLibActivity;
import com.velritia.collage.stickers.helpr.StickerCategoryParser;
import com.velritia.collage.stickers.helpr.StickerDownloadManager;
import com.velritia.collage.stickers.helpr.StickerManager;
import com.velritia.collage.stickers.info.StickerCategoryInfo;
import com.velritia.collage.stickers.info.StickerInfo;
import com.velritia.collage.stickers.view.StickerComposeView;
import com.velritia.collage.stickers.view.StickerPanelListener;
import com.velritia.collage.ui.adjust.PhotoEditActivity;
import com.velritia.collage.ui.common.PhotoEditChildFragment;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.Logger;
import com.velritia.collage.util.io.FileUtils;
import com.velritia.collagemaker.databinding.StickerFragmentBinding;
import analytics.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StickerFragment extends PhotoEditChildFragment implements StickerPanelListener {

    public static final String STICKER_TYPE = "Sticker";

    private StickerFragmentBinding binding;
    /**
     * Taken from the activity in readArguments and cleared in onDetach; lifecycle methods in
     * between use it.
     */
    private StickerEditorHolder editorHolder;

    /**
     * Panel categories, rebuilt on each successful parse with the recent category first.
     */
    private ArrayList<StickerCategoryInfo> categories = new ArrayList<>();

    public final static String KEY_RES_ID = "key_resId";

    public final static String KEY_LIST_ID = "key_listId";

    /**
     * Both come from the arguments and are reset to 0 after use, so 0 means nothing is pending.
     */
    private int initialResId = 0;
    private int initialListId = 0;

    private StickerCategoryInfo recentCategory = null;

    /**
     * Holds the compose view together with a weak reference to the editor activity; the weak
     * reference does not keep the activity alive.
     */
    public static class StickerEditorHolder {

        private WeakReference<PhotoEditActivity> activityRef;
        private StickerComposeView composeView;

        public StickerEditorHolder(PhotoEditActivity pe) {
            activityRef = new WeakReference<>(pe);
        }

        public PhotoEditActivity getActivity() {
            return activityRef.get();
        }

        public StickerComposeView getComposeView() {
            return composeView;
        }

        public void setActivity(PhotoEditActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public void setComposeView(StickerComposeView composeView) {
            this.composeView = composeView;
        }
    }


    private void downloadAndApply(StickerInfo info) {
        if (info == null) {
            Logger.log( "info selected is null");
            return;
        }
        // Loading is shown before the download starts; hideLoading is called on failure and on
        // most success paths.
        activityRef.get().showLoading();
        StickerDownloadManager.getInstance().download(info, new StickerDownloadManager.DownloadListener() {
            @Override
            public void onProgress(StickerInfo info, float progress) {

            }

            @Override
            public void onSuccess(StickerInfo readyInfo) {
                Logger.log( "downloadFinished ");
                if (readyInfo == null) return;

                // The sticker is stored and recorded as recent before the activity check, so these
                // records remain even if the activity has gone.
                StickerManager.getInstance().addSticker(readyInfo);

                StickerManager.getInstance().addRecent(readyInfo.resId);

                if (activityRef == null || activityRef.get() == null) {
                    return;
                }
                if (readyInfo.icon == null || readyInfo.src == null) {
                    Logger.log( "downinfo is null");
                    activityRef.get().hideLoading();
                    return;
                }
                Logger.log( "downloadFinished rid = " + readyInfo.resId);
                // The requested info is inserted at the front so the recent category shows the
                // newest sticker first.
                if (recentCategory != null && recentCategory.listArray != null) {
                    recentCategory.listArray.add(0, info);
                }

                if (editorHolder.getComposeView() != null) {
                    editorHolder.getComposeView().addSticker(readyInfo, true);
                }

                activityRef.get().hideLoading();

                // Refreshes the panel's recent list after the new entry was added.
                binding.stickerPanel.refreshRecent();
            }

            @Override
            public void onFailure(StickerInfo info) {
                // A failed download only hides loading; the sticker is not added anywhere.
                Logger.log( "downloadFailed rid = " + info.resId);
                if (activityRef == null || activityRef.get() == null) {
                    return;
                }
                activityRef.get().hideLoading();
            }

            @Override
            public void onStart(StickerInfo info) {
                Logger.log( "downloadStart rid = " + info.resId);
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = StickerFragmentBinding.inflate(inflater, container, false);

        // Arguments are read first because they also fetch the editor holder and recent category
        // that setupView relies on.
        readArguments();

        setupView(binding.getRoot());

        return binding.getRoot();
    }


    /**
     * Bundled categories give the panel content before the cached config is read; any error is
     * logged and the panel keeps what it has.
     */
    private void loadHomeConfig() {
        try {
            String json = FileUtils.readAsset(getContext(), "json_home_sticker_config.json");
            applyCategories(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupView(View view) {
        binding.stickerPanel.setDelegate(this);
        // The delegate is set before loading data so panel callbacks reach this fragment.
        binding.stickerPanel.loadData();

        loadHomeConfig();

        applySelectedList();

        // The sticker handed over in the arguments is added once.
        if (initialResId > 0) {
            selectSticker(StickerManager.getInstance().getStickerById(initialResId));
            initialResId = 0;
        }

        // The cached config is applied 200 ms later on this thread's looper, replacing the bundled
        // categories when non-empty.
        new Handler().postDelayed(() -> {
            reloadCategories();
        }, 200);

    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(KEY_RES_ID)) {
                initialResId = bundle.getInt(KEY_RES_ID);
            }
            if (bundle.containsKey(KEY_LIST_ID)) {
                initialListId = bundle.getInt(KEY_LIST_ID);
            }
        }
        recentCategory = StickerManager.getInstance().getRecentCategory();
        editorHolder = activityRef.get().getStickerEditorHolder();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the holder is not used after the fragment leaves its activity.
        editorHolder = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The compose view is shown whenever this panel is resumed.
        editorHolder.getComposeView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // With stickers present the compose view stays visible but loses its selection; with none
        // it is hidden.
        if (editorHolder.getComposeView().hasStickers()) {
            editorHolder.getComposeView().clearSelection();
        } else {
            editorHolder.getComposeView().setVisibility(View.INVISIBLE);
        }
    }

    private void applyCategories(String json) {
        // Empty input or a detached fragment leaves categories and the panel as they are.
        if (TextUtils.isEmpty(json)) return;
        if (!isAdded()) {
            return;
        }
        try {
            ArrayList<StickerCategoryInfo> list = StickerCategoryParser.parse(json);
            if (list != null) {
                categories.clear();
                // If parsing returns null the old categories are kept, but the panel is still
                // given the list.
                if (recentCategory != null) {
                    categories.add(recentCategory);
                }
                categories.addAll(list);
            }
            binding.stickerPanel.setCategoryListInfo(categories);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the delay, so it first checks the fragment is still attached; a preselected list
     * is then applied again because the categories may have changed.
     */
    private void reloadCategories() {
        if (!isAdded()) {
            return;
        }
        String config = ConfigCache.getInstance().getString("home_sticker_config");
        if (!TextUtils.isEmpty(config)) {
            applyCategories(config);
        }
        applySelectedList();

        // Reset so later reloads do not switch the panel back to the list given in the arguments.
        initialListId = 0;
    }

    private void selectSticker(StickerInfo info) {
        if (info == null) return;
        // Tracking errors are logged and never stop the sticker from being applied.
        try {
            EventTracker.logEvent("Sticker_Use", "stickerId", String.valueOf(info.resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StickerManager.getInstance().isDownloaded(info.resId)) {
            // For a stored sticker the manager's own record replaces the one passed in before it
            // is added.
            info = StickerManager.getInstance().getStickerById(info.resId);
            if (editorHolder.getComposeView() != null) {
                editorHolder.getComposeView().addSticker(info, true);
            }
            return;
        } else {
            downloadAndApply(info);
        }
    }

    private void applySelectedList() {
        // Only ids above 0 select a list; 0 means no list was given.
        if (initialListId > 0) {
            binding.stickerPanel.setSelectedListId(initialListId);
        }
    }

    @Override
    public void onPanelClosed() {
        if (editController != null) {
            editController.onEditFinished(STICKER_TYPE, false, null);
        }
    }

    @Override
    public void onStickerItemClicked(StickerInfo info) {
        selectSticker(info);
    }

    @Override
    public void onStickerCategoryClicked(StickerCategoryInfo category) {

    }

    @Override
    public void onMoreStickersClicked() {
        StickerLibActivity.start(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.log("onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);

        // Only an OK result with request code 1001 is handled; group and sticker ids default to 0
        // when the extras are missing, and selectSticker ignores a null sticker.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            if (data == null) return;
            int groupId = data.getIntExtra("group_key", 0);
            int resId = data.getIntExtra("rid_key", 0);

            binding.stickerPanel.setSelectedListId(groupId);
            binding.stickerPanel.scrollToSelectedList();

            StickerInfo info =  StickerManager.getInstance().getStickerById(resId);
            selectSticker(info);
        }


    }
}
