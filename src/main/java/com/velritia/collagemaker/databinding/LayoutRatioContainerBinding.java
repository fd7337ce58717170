/*
 * Declares the typed holder for the ratio container layout and has no inflate helper of its own.
 * The concrete subclass built by the data binding library hands over 28 views, and the superclass
 * receives only the binding component, root and local field count.
 */
package com.velritia.collagemaker.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of R.layout.layout_ratio_container. Only rootContainer is read by the app; the
 * other views arrive in the constructor and stay in the layout.
 */
public abstract class LayoutRatioContainerBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout rootContainer;

  /**
   * The parameter order is fixed by the subclass that calls it; rootContainer is the only one of
   * the 28 views stored, and the rest are dropped after the call.
   */
  protected LayoutRatioContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout btn11, FrameLayout btn12, FrameLayout btn169, FrameLayout btn23,
      FrameLayout btn32, FrameLayout btn34, FrameLayout btn43, FrameLayout btn45,
      FrameLayout btn54, FrameLayout btn916, FrameLayout btnFb, FrameLayout btnTwitter,
      ImageView iv11, ImageView iv12, ImageView iv169, ImageView iv23, ImageView iv32,
      ImageView iv34, ImageView iv43, ImageView iv45, ImageView iv54, ImageView iv916,
      ImageView ivFb, ImageView ivTwitter, FrameLayout rootContainer,
      LinearLayout lyRatioContent, HorizontalScrollView ratioScrollView, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootContainer = rootContainer;
  }
}
