/*
 * Maps the text panel's inflated tree into 25 slots, slot 0 for the root and 1 to 24 for the views
 * listed in sViewsWithIds, and hands them to the superclass constructor. The only state is a
 * 64-bit dirty mask, read and written under this object's monitor. invalidateAll sets the mask and
 * schedules a rebind, hasPendingBindings reports it, and executeBindings only clears it, because
 * no expression or observable is bound here.
 */
package com.velritia.collagemaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velritia.collage.ui.custom.TextSeekBar;
import com.velritia.collage.ui.custom.text.TextFontScrollView;
import com.velritia.collage.view.compose.color.ColorScrollView;
import com.velritia.collage.view.compose.framebg.CollageBGScrollView;
import com.velritia.collage.view.compose.framebg.PatternGroupScrollView;
import com.velritia.collagemaker.R;

/**
 * Concrete binding for layout_text_panel. It evaluates no expressions of its own.
 */
public class LayoutTextPanelBindingImpl extends LayoutTextPanelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no includes, mapBindings only resolves ids and the root.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the slot the constructor reads; adding a view means adding a pair here,
        // raising the count in the public constructor and adding a matching cast below.
        sViewsWithIds.put(R.id.btn_text_color, 1);
        sViewsWithIds.put(R.id.btn_text_font, 2);
        sViewsWithIds.put(R.id.btn_text_bg_color, 3);
        sViewsWithIds.put(R.id.btn_text_add, 4);
        sViewsWithIds.put(R.id.btn_text_input, 5);
        sViewsWithIds.put(R.id.btn_text_close, 6);
        sViewsWithIds.put(R.id.layout_color, 7);
        sViewsWithIds.put(R.id.btn_font_color, 8);
        sViewsWithIds.put(R.id.btn_font_stroke_color, 9);
        sViewsWithIds.put(R.id.btn_font_shadow_color, 10);
        sViewsWithIds.put(R.id.tv_seek_title, 11);
        sViewsWithIds.put(R.id.seek_bar_alpha, 12);
        sViewsWithIds.put(R.id.seek_bar_stroke, 13);
        sViewsWithIds.put(R.id.seek_bar_shadow, 14);
        sViewsWithIds.put(R.id.color_scroll_view, 15);
        sViewsWithIds.put(R.id.layout_font, 16);
        sViewsWithIds.put(R.id.font_scroll_view, 17);
        sViewsWithIds.put(R.id.layout_text_bg, 18);
        sViewsWithIds.put(R.id.pattern_group_scroll_view, 19);
        sViewsWithIds.put(R.id.bg_indicator, 20);
        sViewsWithIds.put(R.id.bg_alpha_seek_bar, 21);
        sViewsWithIds.put(R.id.btn_text_bg_back, 22);
        sViewsWithIds.put(R.id.color_scroll_view_bg, 23);
        sViewsWithIds.put(R.id.bg_scroll_view, 24);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public LayoutTextPanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is one more than the highest slot, 24; a smaller count would leave the last slots out
        // of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private LayoutTextPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is tracked. Slots are passed in the
        // superclass's parameter order: for example, the first argument, bgAlphaSeekBar, comes
        // from slot 21 because R.id.bg_alpha_seek_bar was put at 21.
        super(bindingComponent, root, 0
            , (TextSeekBar) bindings[21]
            , (View) bindings[20]
            , (CollageBGScrollView) bindings[24]
            , (TextView) bindings[8]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            , (ImageView) bindings[4]
            , (FrameLayout) bindings[22]
            , (ImageView) bindings[3]
            , (FrameLayout) bindings[6]
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[5]
            , (ColorScrollView) bindings[15]
            , (ColorScrollView) bindings[23]
            , (TextFontScrollView) bindings[17]
            , (LinearLayout) bindings[7]
            , (FrameLayout) bindings[16]
            , (LinearLayout) bindings[18]
            , (PatternGroupScrollView) bindings[19]
            , (TextSeekBar) bindings[12]
            , (TextSeekBar) bindings[14]
            , (TextSeekBar) bindings[13]
            , (TextView) bindings[11]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Removes the binding marker the layout put on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 so the first frame runs one pass that does nothing but clear it.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every id without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so this method never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the mask is all a pass does, and it is what lets
            // FragmentTextBindingImpl.hasPendingBindings turn false after its executeBindingsOn
            // call.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
