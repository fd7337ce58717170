/*
 * Declares the typed view holder for the text fragment layout: inflate asks the data binding
 * library to build the concrete subclass, which maps the tree and passes the included panel's
 * binding to the protected constructor, where it is kept in a final field for the fragment to
 * reach the panel views.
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
 * Holds the views of R.layout.fragment_text; textPanel is the binding of the included
 * text panel rather than a View.
 */
public abstract class FragmentTextBinding extends ViewDataBinding {

  @NonNull
  public final LayoutTextPanelBinding textPanel;

  protected FragmentTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutTextPanelBinding textPanel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textPanel = textPanel;
  }

  /**
   * Uses the default binding component, so any app-wide component set through DataBindingUtil
   * applies here too.
   */
  @NonNull
  public static FragmentTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.fragment_text, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
