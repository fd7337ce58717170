/*
 * Declares the typed holder for the two-button bottom bar. The library-built subclass passes the
 * cancel and complete frames to the protected constructor, which stores them. inflate builds the
 * binding from a LayoutInflater with the default component.
 */
package com.velritia.collagemaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velritia.collagemaker.R;

/**
 * Holds the views of R.layout.lsq_bar_bottombar, the cancel / complete bar that the photo editor
 * includes and its child editors answer.
 */
public abstract class LsqBarBottombarBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout lsqCancelButton;

  @NonNull
  public final FrameLayout lsqCompleteButton;

  /**
   * Both arguments are FrameLayouts, so only their position tells them apart; the subclass passes
   * slot 1 first and slot 2 second.
   */
  protected LsqBarBottombarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout lsqCancelButton, FrameLayout lsqCompleteButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lsqCancelButton = lsqCancelButton;
    this.lsqCompleteButton = lsqCompleteButton;
  }

  @NonNull
  public static LsqBarBottombarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.lsq_bar_bottombar, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
