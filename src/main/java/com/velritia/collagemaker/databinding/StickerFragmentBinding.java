/*
 * Declares the typed holder for the sticker layout. The library-built subclass passes the sticker
 * page scroll view to the protected constructor, and inflate builds the binding from a
 * LayoutInflater with the default component.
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

import com.velritia.collage.stickers.view.StickerPageScrollView;
import com.velritia.collagemaker.R;

/**
 * Holds the views of R.layout.sticker_fragment: the sticker panel of the sticker editor.
 */
public abstract class StickerFragmentBinding extends ViewDataBinding {

  @NonNull
  public final StickerPageScrollView stickerPanel;

  protected StickerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StickerPageScrollView stickerPanel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stickerPanel = stickerPanel;
  }

  /**
   * Returns the concrete subclass the library chooses for R.layout.sticker_fragment.
   */
  @NonNull
  public static StickerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.sticker_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
