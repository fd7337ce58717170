/*
 * Declares the typed holder for the text editor panel. The concrete subclass maps the inflated
 * tree and feeds 24 views to the protected constructor, which stores each one in a public final
 * field. inflate asks the library to do that mapping with the default component.
 * FragmentTextBinding reaches an instance of this binding through its textPanel field instead of
 * calling inflate here.
 */
package com.velritia.collagemaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velritia.collage.ui.custom.TextSeekBar;
import com.velritia.collage.ui.custom.text.TextFontScrollView;
import com.velritia.collage.view.compose.color.ColorScrollView;
import com.velritia.collage.view.compose.framebg.CollageBGScrollView;
import com.velritia.collage.view.compose.framebg.PatternGroupScrollView;
import com.velritia.collagemaker.R;

/**
 * Holds the views of R.layout.layout_text_panel: the tabs of the text editor and the colour,
 * font and background pages they open.
 */
public abstract class LayoutTextPanelBinding extends ViewDataBinding {

  /**
   * The declared field types must match the view tags in the layout, because the subclass casts
   * each slot to these types and would throw ClassCastException at construction if they differed.
   */
  @NonNull
  public final ImageView btnTextColor;

  @NonNull
  public final ImageView btnTextFont;

  @NonNull
  public final ImageView btnTextBgColor;

  @NonNull
  public final ImageView btnTextAdd;

  @NonNull
  public final ImageView btnTextInput;

  @NonNull
  public final FrameLayout btnTextClose;

  @NonNull
  public final LinearLayout layoutColor;

  @NonNull
  public final TextView btnFontColor;

  @NonNull
  public final TextView btnFontStrokeColor;

  @NonNull
  public final TextView btnFontShadowColor;

  @NonNull
  public final TextView tvSeekTitle;

  /**
   * The three seek bars share the TextSeekBar type, so the compiler cannot tell them apart; each
   * one is chosen only by the slot the subclass reads.
   */
  @NonNull
  public final TextSeekBar seekBarAlpha;

  @NonNull
  public final TextSeekBar seekBarStroke;

  @NonNull
  public final TextSeekBar seekBarShadow;

  /**
   * colorScrollView and colorScrollViewBg are separate instances of the same class, filled from
   * slots 15 and 23.
   */
  @NonNull
  public final ColorScrollView colorScrollView;

  @NonNull
  public final FrameLayout layoutFont;

  @NonNull
  public final TextFontScrollView fontScrollView;

  @NonNull
  public final LinearLayout layoutTextBg;

  @NonNull
  public final PatternGroupScrollView patternGroupScrollView;

  /**
   * Typed as plain View, so the layout may use any view class for this id without breaking the
   * cast.
   */
  @NonNull
  public final View bgIndicator;

  @NonNull
  public final TextSeekBar bgAlphaSeekBar;

  @NonNull
  public final FrameLayout btnTextBgBack;

  @NonNull
  public final ColorScrollView colorScrollViewBg;

  @NonNull
  public final CollageBGScrollView bgScrollView;

  /**
   * Arguments arrive sorted by name, not in field order; swapping two arguments of the same type
   * would still compile but would put a view in the wrong field.
   */
  protected LayoutTextPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextSeekBar bgAlphaSeekBar, View bgIndicator, CollageBGScrollView bgScrollView, TextView btnFontColor, TextView btnFontShadowColor, TextView btnFontStrokeColor, ImageView btnTextAdd, FrameLayout btnTextBgBack, ImageView btnTextBgColor, FrameLayout btnTextClose, ImageView btnTextColor, ImageView btnTextFont, ImageView btnTextInput, ColorScrollView colorScrollView, ColorScrollView colorScrollViewBg, TextFontScrollView fontScrollView, LinearLayout layoutColor, FrameLayout layoutFont, LinearLayout layoutTextBg, PatternGroupScrollView patternGroupScrollView, TextSeekBar seekBarAlpha, TextSeekBar seekBarShadow, TextSeekBar seekBarStroke, TextView tvSeekTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgAlphaSeekBar = bgAlphaSeekBar;
    this.bgIndicator = bgIndicator;
    this.bgScrollView = bgScrollView;
    this.btnFontColor = btnFontColor;
    this.btnFontShadowColor = btnFontShadowColor;
    this.btnFontStrokeColor = btnFontStrokeColor;
    this.btnTextAdd = btnTextAdd;
    this.btnTextBgBack = btnTextBgBack;
    this.btnTextBgColor = btnTextBgColor;
    this.btnTextClose = btnTextClose;
    this.btnTextColor = btnTextColor;
    this.btnTextFont = btnTextFont;
    this.btnTextInput = btnTextInput;
    this.colorScrollView = colorScrollView;
    this.colorScrollViewBg = colorScrollViewBg;
    this.fontScrollView = fontScrollView;
    this.layoutColor = layoutColor;
    this.layoutFont = layoutFont;
    this.layoutTextBg = layoutTextBg;
    this.patternGroupScrollView = patternGroupScrollView;
    this.seekBarAlpha = seekBarAlpha;
    this.seekBarShadow = seekBarShadow;
    this.seekBarStroke = seekBarStroke;
    this.tvSeekTitle = tvSeekTitle;
  }

  /**
   * As with the fragment binding, the library chooses the concrete subclass from the layout id and
   * builds it with the default component.
   */
  @NonNull
  public static LayoutTextPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.layout_text_panel, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
