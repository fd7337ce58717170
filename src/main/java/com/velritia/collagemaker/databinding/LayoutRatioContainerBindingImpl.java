/*
 * Concrete binding for layout_ratio_container. mapBindings fills a 30-slot array: slot 0 is the
 * root FrameLayout, slot 1 the frame holding an included lsq_bar_bottombar layout, slot 2 that
 * included binding, and slots 3 to 29 the title, scroll view, content row and twelve btn_/iv_
 * pairs. The base constructor receives slot 0 and slots 3 to 29, while slots 1 and 2 stay in
 * private fields. It declares zero observed local fields, so changes inside the included binding
 * never mark this one dirty. Its flag word is set only by invalidateAll and cleared by
 * executeBindings.
 */
package com.velritia.collagemaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velritia.collagemaker.R;

public class LayoutRatioContainerBindingImpl extends LayoutRatioContainerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Capacity matches the 30 slots given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(30);
        // The include sits inside slot 1, and its binding is stored in slot 2.
        sIncludes.setIncludes(
            1,
            new String[] {"lsq_bar_bottombar"},
            new int[] {2},
            new int[] {R.layout.lsq_bar_bottombar});
        // Each btn_ id sits one slot before its iv_ partner; for example, btn_45 is at 12 and
        // iv_45 at 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.ratio_scroll_view, 4);
        sViewsWithIds.put(R.id.ly_ratio_content, 5);
        sViewsWithIds.put(R.id.btn_11, 6);
        sViewsWithIds.put(R.id.iv_11, 7);
        sViewsWithIds.put(R.id.btn_34, 8);
        sViewsWithIds.put(R.id.iv_34, 9);
        sViewsWithIds.put(R.id.btn_23, 10);
        sViewsWithIds.put(R.id.iv_23, 11);
        sViewsWithIds.put(R.id.btn_45, 12);
        sViewsWithIds.put(R.id.iv_45, 13);
        sViewsWithIds.put(R.id.btn_43, 14);
        sViewsWithIds.put(R.id.iv_43, 15);
        sViewsWithIds.put(R.id.btn_54, 16);
        sViewsWithIds.put(R.id.iv_54, 17);
        sViewsWithIds.put(R.id.btn_32, 18);
        sViewsWithIds.put(R.id.iv_32, 19);
        sViewsWithIds.put(R.id.btn_12, 20);
        sViewsWithIds.put(R.id.iv_12, 21);
        sViewsWithIds.put(R.id.btn_916, 22);
        sViewsWithIds.put(R.id.iv_916, 23);
        sViewsWithIds.put(R.id.btn_169, 24);
        sViewsWithIds.put(R.id.iv_169, 25);
        sViewsWithIds.put(R.id.btn_fb, 26);
        sViewsWithIds.put(R.id.iv_fb, 27);
        sViewsWithIds.put(R.id.btn_twitter, 28);
        sViewsWithIds.put(R.id.iv_twitter, 29);
    }
    // views
    @NonNull
    private final FrameLayout ratioFrame;
    /**
     * Slot 2. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings all forward
     * to it.
     */
    @Nullable
    private final LsqBarBottombarBinding lsqBarBottombar;

    public LayoutRatioContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private LayoutRatioContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed local fields. The btn and iv arguments follow the alphabetical
        // order of their names rather than slot order: the first FrameLayout is slot 6 (btn_11)
        // and the sixth is slot 8 (btn_34), with the ImageView run ordered the same way. Each
        // argument must be cast from the slot of its matching id.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[6]
            , (FrameLayout) bindings[20]
            , (FrameLayout) bindings[24]
            , (FrameLayout) bindings[10]
            , (FrameLayout) bindings[18]
            , (FrameLayout) bindings[8]
            , (FrameLayout) bindings[14]
            , (FrameLayout) bindings[12]
            , (FrameLayout) bindings[16]
            , (FrameLayout) bindings[22]
            , (FrameLayout) bindings[26]
            , (FrameLayout) bindings[28]
            , (ImageView) bindings[7]
            , (ImageView) bindings[21]
            , (ImageView) bindings[25]
            , (ImageView) bindings[11]
            , (ImageView) bindings[19]
            , (ImageView) bindings[9]
            , (ImageView) bindings[15]
            , (ImageView) bindings[13]
            , (ImageView) bindings[17]
            , (ImageView) bindings[23]
            , (ImageView) bindings[27]
            , (ImageView) bindings[29]
            , (FrameLayout) bindings[0]
            , (LinearLayout) bindings[5]
            , (HorizontalScrollView) bindings[4]
            , (TextView) bindings[3]
            );
        // rootContainer is the base field filled from slot 0 just above; its mapping tag is
        // cleared here.
        this.rootContainer.setTag(null);
        this.ratioFrame = (FrameLayout) bindings[1];
        this.ratioFrame.setTag(null);
        // Read from slot 2, where the include table places it.
        this.lsqBarBottombar = (LsqBarBottombarBinding) bindings[2];
        // Routes the included binding's rebind requests through this binding.
        setContainedBinding(this.lsqBarBottombar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit this binding uses.
            mDirtyFlags = 0x1L;
        }
        this.lsqBarBottombar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding's own flags are set or the included bar still has work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (lsqBarBottombar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Gives the included bar the same lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        this.lsqBarBottombar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed local fields, every notification is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Cleared before forwarding; the included bar then runs its own pending bindings.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(lsqBarBottombar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
