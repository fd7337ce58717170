/*
 * Maps the inflated fragment_text tree into three slots, registers the include's binding as a
 * contained child and keeps a 64-bit dirty mask guarded by this object's monitor. Construction
 * marks everything dirty. invalidateAll, hasPendingBindings and setLifecycleOwner each reach into
 * the child as well. executeBindings clears the mask and then drives the child's own pass, so
 * callers only need to deal with the outer binding.
 */
package com.velritia.collagemaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velritia.collagemaker.R;

/**
 * Concrete binding for fragment_text. It evaluates no expressions of its own;
 * it forwards invalidation, lifecycle and rebinds to the included layout_text_panel binding.
 */
public class FragmentTextBindingImpl extends FragmentTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, slot 1 the frame hosting the include, slot 2 the include's binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Slot 1 is the frame the include sits in, so mapBindings inflates layout_text_panel there
        // and stores its binding at index 2.
        sIncludes.setIncludes(
            1,
            new String[] {"layout_text_panel"},
            new int[] {2},
            new int[] {R.layout.layout_text_panel});
        // Left empty because no view in this layout is looked up by id; both frames are reached
        // through their slot indices.
        sViewsWithIds = new SparseIntArray();
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final FrameLayout mboundView1;

    public FragmentTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 must match the three slots declared in sIncludes; mapBindings walks the tree
        // once and returns the array that the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is reserved, index 0, which is the id that onFieldChange below tests for
        // the included binding.
        super(bindingComponent, root, 1
            , (LayoutTextPanelBinding) bindings[2]
            );
        // Makes the included binding a child of this one, which the executeBindingsOn call in
        // executeBindings relies on.
        setContainedBinding(this.textPanel);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clearing the tag removes the binding marker the layout put on the view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Starts dirty so the first frame performs a full pass, on this binding and on the child.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Always reports success even though the layout declares no variables, so any id is
        // accepted and ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-invalidation bit; 0x1 is set only by onFieldChange for the include.
            mDirtyFlags = 0x2L;
        }
        // The child is reset as well, so a full invalidation also reaches the included views.
        this.textPanel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass in the child counts as pending here, because executeBindings is what runs
        // it.
        if (textPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed down so the include observes the same lifecycle as this binding.
        this.textPanel.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-object change of the include (field id 0) asks for a rebind.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The mask is cleared under the lock before the child runs, so a change arriving
            // during the child's pass sets a fresh bit instead of being lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(textPanel);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
