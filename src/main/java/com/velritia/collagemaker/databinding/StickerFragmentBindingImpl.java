/*
 * Resolves the sticker layout's root and its single panel into two slots and keeps a dirty mask
 * under this object's monitor. Construction marks the binding dirty, and executeBindings only
 * clears the mask, because nothing is evaluated.
 */
package com.velritia.collagemaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velritia.collage.stickers.view.StickerPageScrollView;
import com.velritia.collagemaker.R;

/**
 * Concrete binding for sticker_fragment. It evaluates no expressions of its own.
 */
public class StickerFragmentBindingImpl extends StickerFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // sticker_panel is slot 1, which the constructor casts to StickerPageScrollView.
        sViewsWithIds.put(R.id.sticker_panel, 1);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public StickerFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 2 covers the root and the panel.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private StickerFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A layout whose sticker_panel is of a different view class fails this cast at
        // construction.
        super(bindingComponent, root, 0
            , (StickerPageScrollView) bindings[1]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Removes the binding marker the layout put on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true for any id although no variable is declared.
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 keeps hasPendingBindings true until executeBindings runs.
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
        // No observed field, so no change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
