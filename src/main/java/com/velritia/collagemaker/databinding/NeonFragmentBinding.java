/*
 * Declares the typed holder for the neon layout. The library-built subclass hands the list and the
 * tab row to the protected constructor, and inflate builds the binding from a LayoutInflater with
 * the default binding component.
 */
package com.velritia.collagemaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velritia.collagemaker.R;

/**
 * Holds the views of R.layout.neon_fragment: the category tab row over the sprite list.
 */
public abstract class NeonFragmentBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The parameters are recyclerView then tabContainer, the reverse of the field order; the
   * subclass passes slot 2 first to match.
   */
  protected NeonFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, LinearLayout tabContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.tabContainer = tabContainer;
  }

  /**
   * When root is given, LayoutInflater uses it for layout params even if attachToRoot is false.
   */
  @NonNull
  public static NeonFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.neon_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
