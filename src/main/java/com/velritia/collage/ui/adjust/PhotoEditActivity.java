package com.velritia.collage.ui.adjust;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velritia.collage.ui.common.ActivityLauncher;
import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collage.ui.common.EditController;
import com.velritia.collage.ui.common.PhotoEditFragment;
import com.velritia.collage.ui.custom.FilterResultCallback;
import com.velritia.collage.ui.custom.filter.CustomFilterPhotoFragment;
import com.velritia.collage.ui.fragment.EditorActivityHolder;
import com.velritia.collage.ui.fragment.NeonFragment;
import com.velritia.collage.ui.fragment.StickerFragment;
import com.velritia.collage.ui.fragment.TextEditFragment;
import com.velritia.collage.ui.neo.SegmentView;
import com.velritia.collage.ui.photoselector.PhotoSelector;
import com.velritia.collage.ui.share.PhotoShareActivity;
import com.velritia.collage.ui.tusdk.custom.FilterResult;
import com.velritia.collage.ui.tusdk.custom.TuSdkConfig;
import com.velritia.collage.util.BitmapUtils;
import com.velritia.collage.util.ui.ImageGridHelper;
import com.velritia.collagemaker.R;
import com.velritia.collagemaker.databinding.ActivityPhotoEditBinding;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo editor: the photo of the Intent's data, opened in the editor named by KEY_MODE (see
 * TuSdkConfig) with the sticker or font KEY_RES_ID and the sticker list KEY_LIST_ID. Sticker, text
 * and neon open as child editors over the bottom bar; the filter opens as its own screen. A
 * child's result bitmap becomes the photo, and save flattens stickers and text onto it.
 */
public class PhotoEditActivity extends BaseActivity implements EditController, FilterResultCallback, PhotoSelector.PhotoSelectorCallback {

    public static final String KEY_MODE = "mode";
    public static final String KEY_RES_ID = "key_resId";
    public static final String KEY_LIST_ID = "key_listId";

    private ActivityPhotoEditBinding binding;
    private SegmentView segmentView;
    private StickerFragment.StickerEditorHolder stickerEditorHolder;
    private Fragment childFragment;
    private Bitmap photo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPhotoEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        segmentView = findViewById(R.id.segment_view);

        stickerEditorHolder = new StickerFragment.StickerEditorHolder(this);
        stickerEditorHolder.setComposeView(binding.viewSticker);
        TextEditFragment.TextEditState textState = new TextEditFragment.TextEditState();
        textState.setView(binding.viewTextSticker);
        EditorActivityHolder.get().setTextEditState(textState);
        binding.viewTextSticker.setInputLayout(findViewById(R.id.ly_input));
        binding.viewTextSticker.setTextInput(findViewById(R.id.edit_text_input));

        binding.btnBack.setOnClickListener(v -> finish());
        binding.lsqDoneButton.setOnClickListener(v -> save());
        findViewById(R.id.btn_edit_sticker).setOnClickListener(v -> openSticker(0, 0));
        findViewById(R.id.btn_edit_text).setOnClickListener(v -> openText(0));
        findViewById(R.id.btn_edit_neon).setOnClickListener(v -> openNeon());
        findViewById(R.id.btn_edit_filter).setOnClickListener(v -> openFilter());

        binding.lyActionContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> v.post(this::fitImage));

        ArrayList<Uri> uris = new ArrayList<>();
        if (getIntent().getData() != null) {
            uris.add(getIntent().getData());
        }
        PhotoSelector selector = new PhotoSelector();
        selector.setMaxSize(ImageGridHelper.getMaxSize(1));
        selector.setCallback(this);
        selector.start(uris);
    }

    @Override
    public void onProcessingStarted(int dataType) {
        showLoading();
    }

    @Override
    public void onProcessingFailed(int dataType) {
    }

    /** Shows the photo, then opens the editor that the mode names. */
    @Override
    public void onPhotosLoaded(ArrayList<Bitmap> bitmaps, int dataType) {
        hideLoading();
        if (bitmaps.isEmpty()) {
            Toast.makeText(this, "No photo to show", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setPhoto(bitmaps.get(0));
        String mode = getIntent().getStringExtra(KEY_MODE);
        if (TuSdkConfig.PHOTO_KEY.equals(mode)) {
            openSticker(getIntent().getIntExtra(KEY_RES_ID, 0), getIntent().getIntExtra(KEY_LIST_ID, 0));
        } else if (TuSdkConfig.TYPE_FONT.equals(mode)) {
            openText(getIntent().getIntExtra(KEY_RES_ID, 0));
        }
    }

    private void setPhoto(Bitmap bitmap) {
        photo = bitmap;
        binding.ivSrcView.setImageBitmap(bitmap);
        segmentView.setPhoto(bitmap);
        binding.layoutContainer.post(this::fitImage);
    }

    /**
     * The stickers and text are laid over the photo's fitted area, so the image container takes
     * its size. While a child editor's panel covers the lower part, the photo is shown shrunk
     * into the part above it; the views keep their size, so the stickers keep their places.
     */
    private void fitImage() {
        if (photo == null) {
            return;
        }
        int containerHeight = binding.layoutContainer.getHeight();
        float scale = Math.min(binding.layoutContainer.getWidth() / (float) photo.getWidth(), containerHeight / (float) photo.getHeight());
        int imageWidth = Math.round(photo.getWidth() * scale);
        int imageHeight = Math.round(photo.getHeight() * scale);
        ViewGroup.LayoutParams params = binding.imageContainer.getLayoutParams();
        if (params.width != imageWidth || params.height != imageHeight) {
            params.width = imageWidth;
            params.height = imageHeight;
            binding.imageContainer.setLayoutParams(params);
        }
        float visible = containerHeight - binding.lyActionContainer.getHeight();
        float shrink = Math.min(1f, visible / imageHeight);
        binding.outerDragFrameLayout.setPivotX(binding.outerDragFrameLayout.getWidth() / 2f);
        binding.outerDragFrameLayout.setPivotY(0);
        binding.outerDragFrameLayout.setScaleX(shrink);
        binding.outerDragFrameLayout.setScaleY(shrink);
        binding.outerDragFrameLayout.setTranslationY((visible - imageHeight * shrink) / 2 - (containerHeight - imageHeight) / 2f * shrink);
    }

    private void openChild(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        childFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.ly_action_container, fragment).commit();
    }

    private void openSticker(int resId, int listId) {
        Bundle args = new Bundle();
        args.putInt(StickerFragment.KEY_RES_ID, resId);
        args.putInt(StickerFragment.KEY_LIST_ID, listId);
        openChild(new StickerFragment(), args);
    }

    /** The text editor styles the selected text sticker, so one is added when there is none. */
    private void openText(int fontId) {
        binding.viewTextSticker.setVisibility(View.VISIBLE);
        if (binding.viewTextSticker.isStickerEmpty()) {
            binding.viewTextSticker.addTextSticker();
        } else {
            binding.viewTextSticker.selectLastSticker();
        }
        Bundle args = new Bundle();
        args.putInt(TextEditFragment.KEY_RES_ID, fontId);
        openChild(new TextEditFragment(), args);
    }

    /** The neon editor answers through the cancel / complete bar, which covers the bottom actions meanwhile. */
    private void openNeon() {
        binding.frameContainer.setVisibility(View.VISIBLE);
        openChild(new NeonFragment(), new Bundle());
    }

    private void openFilter() {
        CustomFilterPhotoFragment fragment = CustomFilterPhotoFragment.newInstance();
        fragment.setBitmap(photo);
        fragment.setCallback(this);
        ActivityLauncher.startEditFragmentUp(this, fragment);
    }

    @Override
    public void onFilterResult(PhotoEditFragment fragment, FilterResult result) {
        if (result != null && result.bitmap != null) {
            setPhoto(result.bitmap);
        }
        fragment.requestFinish();
    }

    @Override
    public void onEditFinished(String type, boolean cancelled, FilterResult result) {
        if (childFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(childFragment).commitAllowingStateLoss();
            childFragment = null;
        }
        if (NeonFragment.NEON_TYPE.equals(type)) {
            segmentView.reset();
            segmentView.setVisibility(View.INVISIBLE);
            binding.frameContainer.setVisibility(View.GONE);
            if (!cancelled && result != null && result.bitmap != null) {
                setPhoto(result.bitmap);
            }
            hideLoading();
        }
    }

    /** Results of screens that a child editor started go to that child. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (childFragment != null) {
            childFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Draws the stickers and text onto the photo, scaled from the overlay's size, saves it and shows it for sharing. */
    private void save() {
        if (photo == null || isLoading()) {
            return;
        }
        showLoading();
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        float ratio = (float) result.getWidth() / binding.viewTextSticker.getWidth();
        Canvas canvas = new Canvas(result);
        binding.viewSticker.drawStickers(canvas, ratio, null);
        binding.viewTextSticker.drawStickers(canvas, ratio, null);
        new Thread(() -> {
            File file = BitmapUtils.saveToAlbumFile(result);
            runOnUiThread(() -> {
                hideLoading();
                if (file != null) {
                    BitmapUtils.notifyGallery(file.getAbsolutePath(), this);
                    PhotoShareActivity.start(this, Uri.fromFile(file));
                }
            });
        }).start();
    }

    public SegmentView getSegmentView() {
        return segmentView;
    }

    public StickerFragment.StickerEditorHolder getStickerEditorHolder() {
        return stickerEditorHolder;
    }

    public boolean isLoading() {
        return binding.lyLoadingContainer.getVisibility() == View.VISIBLE;
    }

    public void showLoading() {
        binding.lyLoadingContainer.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        binding.lyLoadingContainer.setVisibility(View.INVISIBLE);
    }
}
