/*
 * Holds typed, final references to the views of the activity_photo_edit layout and to the binding
 * of its included lsq_bar_bottombar layout, so callers reach views without looking them up by id.
 * Every static inflate overload ends in inflateInternal with R.layout.activity_photo_edit. Both
 * bind overloads end in ViewDataBinding.bind with that same layout id. Overloads without a
 * component argument supply DataBindingUtil.getDefaultComponent(). A concrete subclass resolves
 * the views and passes them to the protected constructor, which assigns each field exactly once.
 */
package com.velritia.collagemaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellaria.ad.view.NativeView;
import com.velritia.collage.stickers.view.StickerComposeView;
import com.velritia.collage.ui.adjust.ToneCurveView;
import com.velritia.collage.ui.custom.TextSeekBar;
import com.velritia.collage.ui.custom.text.TextStickerComposeView;
import com.velritia.collage.view.DragFrameLayout;
import com.velritia.collage.view.TextButton;
import com.velritia.collagemaker.R;

/**
 * Abstract because the subclass does the view lookup and decides which slot feeds each field;
 * callers use only the public fields and static factories declared here.
 */
public abstract class ActivityPhotoEditBinding extends ViewDataBinding {

  @NonNull
  public final NativeView bannerNativeView;

  /**
   * A nested binding rather than a View, so the included layout's own views are reached through
   * this object's fields.
   */
  @NonNull
  public final LsqBarBottombarBinding lsqBarBottombar;

  @NonNull
  public final FrameLayout btnAb;

  @NonNull
  public final FrameLayout btnBack;

  @NonNull
  public final ImageView btnBottomCancel;

  @NonNull
  public final FrameLayout btnRedo;

  @NonNull
  public final FrameLayout btnUndo;

  @NonNull
  public final FrameLayout curveContainer;

  /**
   * A separate DragFrameLayout instance from outerDragFrameLayout, resolved from a different id,
   * so choose the field by the view you actually mean.
   */
  @NonNull
  public final DragFrameLayout dragFrameLayout;

  @NonNull
  public final FrameLayout filterConfigView;

  @NonNull
  public final TextSeekBar filterSeekBar;

  @NonNull
  public final HorizontalScrollView hsvBottomAction;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final ImageView ivBgView;

  @NonNull
  public final ImageView ivProcessView;

  @NonNull
  public final ImageView ivSrcView;

  @NonNull
  public final FrameLayout layoutContainer;

  @NonNull
  public final FrameLayout lsqDoneButton;

  @NonNull
  public final TextButton lsqStepNext;

  @NonNull
  public final TextButton lsqStepPrev;

  @NonNull
  public final LinearLayout lsqStepwrap;

  @NonNull
  public final FrameLayout lyActionContainer;

  @NonNull
  public final LinearLayout lyBottomAction;

  @NonNull
  public final RelativeLayout lyBottomParent;

  @NonNull
  public final FrameLayout lyLoadingContainer;

  @NonNull
  public final LinearLayout lyRedoUndo;

  @NonNull
  public final FrameLayout lyStepContainer;

  /**
   * Unlike most fields, this one has no entry in the subclass's id table; it is resolved by
   * position as the view that holds the included layout.
   */
  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final FrameLayout navTop;

  @NonNull
  public final DragFrameLayout outerDragFrameLayout;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout rlFrontPanel;

  @NonNull
  public final ToneCurveView toneCurveView;

  @NonNull
  public final StickerComposeView viewSticker;

  @NonNull
  public final TextStickerComposeView viewTextSticker;

  /**
   * Receives views already resolved by the subclass. The argument order must match the subclass's
   * super call exactly: many neighbouring parameters share a type, such as the FrameLayout run, so
   * a swap would compile yet bind the wrong view.
   */
  protected ActivityPhotoEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NativeView bannerNativeView, LsqBarBottombarBinding lsqBarBottombar, FrameLayout btnAb,
      FrameLayout btnBack, ImageView btnBottomCancel, FrameLayout btnRedo, FrameLayout btnUndo,
      FrameLayout curveContainer, DragFrameLayout dragFrameLayout, FrameLayout filterConfigView,
      TextSeekBar filterSeekBar, HorizontalScrollView hsvBottomAction, FrameLayout imageContainer,
      ImageView ivBgView, ImageView ivProcessView, ImageView ivSrcView,
      FrameLayout layoutContainer, FrameLayout lsqDoneButton, TextButton lsqStepNext,
      TextButton lsqStepPrev, LinearLayout lsqStepwrap, FrameLayout lyActionContainer,
      LinearLayout lyBottomAction, RelativeLayout lyBottomParent, FrameLayout lyLoadingContainer,
      LinearLayout lyRedoUndo, FrameLayout lyStepContainer, FrameLayout frameContainer,
      FrameLayout navTop, DragFrameLayout outerDragFrameLayout, ProgressBar pbLoading,
      RelativeLayout rlFrontPanel, ToneCurveView toneCurveView, StickerComposeView viewSticker,
      TextStickerComposeView viewTextSticker) {
    // _localFieldCount tells the base class how many observable local fields to track; the
    // subclass passes 1, for the included binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerNativeView = bannerNativeView;
    this.lsqBarBottombar = lsqBarBottombar;
    this.btnAb = btnAb;
    this.btnBack = btnBack;
    this.btnBottomCancel = btnBottomCancel;
    this.btnRedo = btnRedo;
    this.btnUndo = btnUndo;
    this.curveContainer = curveContainer;
    this.dragFrameLayout = dragFrameLayout;
    this.filterConfigView = filterConfigView;
    this.filterSeekBar = filterSeekBar;
    this.hsvBottomAction = hsvBottomAction;
    this.imageContainer = imageContainer;
    this.ivBgView = ivBgView;
    this.ivProcessView = ivProcessView;
    this.ivSrcView = ivSrcView;
    this.layoutContainer = layoutContainer;
    this.lsqDoneButton = lsqDoneButton;
    this.lsqStepNext = lsqStepNext;
    this.lsqStepPrev = lsqStepPrev;
    this.lsqStepwrap = lsqStepwrap;
    this.lyActionContainer = lyActionContainer;
    this.lyBottomAction = lyBottomAction;
    this.lyBottomParent = lyBottomParent;
    this.lyLoadingContainer = lyLoadingContainer;
    this.lyRedoUndo = lyRedoUndo;
    this.lyStepContainer = lyStepContainer;
    this.frameContainer = frameContainer;
    this.navTop = navTop;
    this.outerDragFrameLayout = outerDragFrameLayout;
    this.pbLoading = pbLoading;
    this.rlFrontPanel = rlFrontPanel;
    this.toneCurveView = toneCurveView;
    this.viewSticker = viewSticker;
    this.viewTextSticker = viewTextSticker;
  }

  @NonNull
  public static ActivityPhotoEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument overload with the default component, so the inflated tree has no
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPhotoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhotoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows LayoutInflater rules: when attachToRoot is true and root is non-null, the inflated
    // tree is added to root; otherwise root only supplies layout params.
    return inflateInternal(inflater, R.layout.activity_photo_edit, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityPhotoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the returned root view is detached and the caller must add it to a
    // parent.
    return inflateInternal(inflater, R.layout.activity_photo_edit, null, false, component);
  }

  public static ActivityPhotoEditBinding bind(@NonNull View view) {
    // Expects a view already inflated from activity_photo_edit.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPhotoEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class is created, which is why the cast to
    // ActivityPhotoEditBinding holds.
    return (ActivityPhotoEditBinding) bind(component, view, R.layout.activity_photo_edit);
  }
}
