/*
 * Concrete binding for fragment_image_fit. mapBindings fills a 14-slot array: slot 0 is the root
 * RelativeLayout, slot 1 the FrameLayout holding the include, slot 2 the layout_ratio_container
 * binding, and slots 3 to 13 the views in the id table. The private constructor casts those slots
 * into the base fields, keeps slots 0 and 1 in private fields, adopts the included binding and
 * starts a rebind. The dirty flags only record that a pass is pending; executeBindings clears them
 * and forwards the pass to the included binding.
 */
package com.velritia.collagemaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velritia.collage.view.compose.ComposeModuleBgView;
import com.velritia.collagemaker.R;

public class FragmentImageFitBindingImpl extends FragmentImageFitBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to the 14 slots passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // The include lives in the view at slot 1, and its binding lands in slot 2.
        sIncludes.setIncludes(
            1,
            new String[] {"layout_ratio_container"},
            new int[] {2},
            new int[] {R.layout.layout_ratio_container});
        // Slot numbers must agree with the casts below. For example, R.id.view_background maps to
        // 13, which is cast to ComposeModuleBgView and passed as viewBackground.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ly_title, 3);
        sViewsWithIds.put(R.id.tv_tool_bar_title, 4);
        sViewsWithIds.put(R.id.btn_cancel, 5);
        sViewsWithIds.put(R.id.btn_complete, 6);
        sViewsWithIds.put(R.id.tab_layout_container, 7);
        sViewsWithIds.put(R.id.ly_background_tab, 8);
        sViewsWithIds.put(R.id.tv_background, 9);
        sViewsWithIds.put(R.id.ly_ratio_tab, 10);
        sViewsWithIds.put(R.id.tv_ratio, 11);
        sViewsWithIds.put(R.id.bg_container, 12);
        sViewsWithIds.put(R.id.view_background, 13);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Slot 1, the parent of the included layout; kept here because the base constructor takes no
     * parameter for it.
     */
    @NonNull
    private final FrameLayout contentFrame;

    public FragmentImageFitBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentImageFitBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 declares one observed local field, the included binding, under id 0.
        super(bindingComponent, root, 1
            , (FrameLayout) bindings[12]
            , (FrameLayout) bindings[5]
            , (FrameLayout) bindings[6]
            , (FrameLayout) bindings[8]
            , (FrameLayout) bindings[10]
            , (FrameLayout) bindings[3]
            , (LayoutRatioContainerBinding) bindings[2]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[9]
            , (TextView) bindings[11]
            , (TextView) bindings[4]
            , (ComposeModuleBgView) bindings[13]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentFrame = (FrameLayout) bindings[1];
        // Both private views lose their mapping tags before the root tag is set to this binding.
        this.contentFrame.setTag(null);
        // Routes rebind requests of the included binding through this one.
        setContainedBinding(this.ratioContainer);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x1 is set only when the whole included binding changed (fieldId 0); other ids return
     * false.
     */
    private boolean onRatioContainerChanged(LayoutRatioContainerBinding RatioContainer, int fieldId) {
        // field id 0 means all fields changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        this.ratioContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (ratioContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.ratioContainer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onRatioContainerChanged((LayoutRatioContainerBinding) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(ratioContainer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
