/*
 * Exposes typed, final references to the views of the fragment_image_fit layout, plus the binding
 * of its included layout_ratio_container layout. All inflate overloads reduce to inflateInternal
 * with R.layout.fragment_image_fit. Both bind overloads reduce to ViewDataBinding.bind with that
 * id. Overloads lacking a component use DataBindingUtil.getDefaultComponent(). A concrete subclass
 * resolves the views and passes them to the protected constructor, which assigns each field once.
 */
package com.velritia.collagemaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velritia.collage.view.compose.ComposeModuleBgView;
import com.velritia.collagemaker.R;

public abstract class FragmentImageFitBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout bgContainer;

  @NonNull
  public final FrameLayout btnCancel;

  @NonNull
  public final FrameLayout btnComplete;

  @NonNull
  public final FrameLayout lyBackgroundTab;

  @NonNull
  public final FrameLayout lyRatioTab;

  @NonNull
  public final FrameLayout lyTitle;

  /**
   * A nested binding, not a view, so the included layout's views are reached through its own
   * fields.
   */
  @NonNull
  public final LayoutRatioContainerBinding ratioContainer;

  @NonNull
  public final LinearLayout tabLayoutContainer;

  @NonNull
  public final TextView tvBackground;

  @NonNull
  public final TextView tvRatio;

  @NonNull
  public final TextView tvToolBarTitle;

  @NonNull
  public final ComposeModuleBgView viewBackground;

  /**
   * Parameter order must match the subclass's super call. The six FrameLayout parameters, and
   * likewise the three TextView ones, would accept each other's arguments without a compile error.
   */
  protected FragmentImageFitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bgContainer, FrameLayout btnCancel, FrameLayout btnComplete,
      FrameLayout lyBackgroundTab, FrameLayout lyRatioTab, FrameLayout lyTitle,
      LayoutRatioContainerBinding ratioContainer, LinearLayout tabLayoutContainer,
      TextView tvBackground, TextView tvRatio, TextView tvToolBarTitle,
      ComposeModuleBgView viewBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgContainer = bgContainer;
    this.btnCancel = btnCancel;
    this.btnComplete = btnComplete;
    this.lyBackgroundTab = lyBackgroundTab;
    this.lyRatioTab = lyRatioTab;
    this.lyTitle = lyTitle;
    this.ratioContainer = ratioContainer;
    this.tabLayoutContainer = tabLayoutContainer;
    this.tvBackground = tvBackground;
    this.tvRatio = tvRatio;
    this.tvToolBarTitle = tvToolBarTitle;
    this.viewBackground = viewBackground;
  }

  @NonNull
  public static FragmentImageFitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentImageFitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentImageFitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot follow LayoutInflater rules: the result is added to root only when
    // attachToRoot is true and root is non-null.
    return inflateInternal(inflater, R.layout.fragment_image_fit, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentImageFitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached root view that the caller must add to a parent.
    return inflateInternal(inflater, R.layout.fragment_image_fit, null, false, component);
  }

  public static FragmentImageFitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentImageFitBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the implementation, which is why the cast holds.
    return (FragmentImageFitBinding) bind(component, view, R.layout.fragment_image_fit);
  }
}
