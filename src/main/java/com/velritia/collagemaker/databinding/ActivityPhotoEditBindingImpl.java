/*
 * Concrete binding for activity_photo_edit. The constructor walks the inflated tree once into a
 * 36-slot array and passes each slot, cast to its type, to the base constructor. Slot 0 is the
 * root RelativeLayout, slot 1 the frame holding the include, slot 2 the included lsq_bar_bottombar
 * binding, and slots 3 to 35 come from the id table. No expressions are bound, so the dirty-flag
 * word only records that a rebind is pending: invalidateAll sets it, a whole-object change in the
 * included binding ORs in bit 0x1, and executeBindings clears it and forwards the pass.
 */
package com.velritia.collagemaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellaria.ad.view.NativeView;
import com.velritia.collage.stickers.view.StickerComposeView;
import com.velritia.collage.ui.adjust.ToneCurveView;
import com.velritia.collage.ui.custom.TextSeekBar;
import com.velritia.collage.ui.custom.text.TextStickerComposeView;
import com.velritia.collage.view.DragFrameLayout;
import com.velritia.collage.view.TextButton;
import com.velritia.collagemaker.R;

public class ActivityPhotoEditBindingImpl extends ActivityPhotoEditBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Capacity equals the total slot count, 36, the same number handed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(36);
        // The include sits inside the view at slot 1, and its binding is stored at slot 2.
        sIncludes.setIncludes(
            1,
            new String[] {"lsq_bar_bottombar"},
            new int[] {2},
            new int[] {R.layout.lsq_bar_bottombar});
        // Maps each view id to its slot. For example, R.id.btn_undo goes to slot 16, which the
        // private constructor casts to FrameLayout and passes as btnUndo. A slot number changed
        // here must also change in that cast list.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_container, 3);
        sViewsWithIds.put(R.id.outer_drag_framelayout, 4);
        sViewsWithIds.put(R.id.image_container, 5);
        sViewsWithIds.put(R.id.iv_src_view, 6);
        sViewsWithIds.put(R.id.drag_framelayout, 7);
        sViewsWithIds.put(R.id.iv_bg_view, 8);
        sViewsWithIds.put(R.id.iv_process_view, 9);
        sViewsWithIds.put(R.id.view_text_sticker, 10);
        sViewsWithIds.put(R.id.view_sticker, 11);
        sViewsWithIds.put(R.id.filter_config_view, 12);
        sViewsWithIds.put(R.id.filter_seek_bar, 13);
        sViewsWithIds.put(R.id.ly_step_container, 14);
        sViewsWithIds.put(R.id.ly_redo_undo, 15);
        sViewsWithIds.put(R.id.btn_undo, 16);
        sViewsWithIds.put(R.id.btn_redo, 17);
        sViewsWithIds.put(R.id.ly_bottom_parent, 18);
        sViewsWithIds.put(R.id.hsv_bottom_action, 19);
        sViewsWithIds.put(R.id.ly_bottom_action, 20);
        sViewsWithIds.put(R.id.ly_action_container, 21);
        sViewsWithIds.put(R.id.btn_bottom_cancel, 22);
        sViewsWithIds.put(R.id.btn_ab, 23);
        sViewsWithIds.put(R.id.nav_top, 24);
        sViewsWithIds.put(R.id.btn_back, 25);
        sViewsWithIds.put(R.id.lsq_doneButton, 26);
        sViewsWithIds.put(R.id.lsq_stepwrap, 27);
        sViewsWithIds.put(R.id.lsq_step_prev, 28);
        sViewsWithIds.put(R.id.lsq_step_next, 29);
        sViewsWithIds.put(R.id.curve_container, 30);
        sViewsWithIds.put(R.id.tone_curve_view, 31);
        sViewsWithIds.put(R.id.rl_front_panel, 32);
        sViewsWithIds.put(R.id.banner_native_view, 33);
        sViewsWithIds.put(R.id.ly_loading_container, 34);
        sViewsWithIds.put(R.id.pb_loading, 35);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * mapBindings fills the array from view tags and the two static tables before any field is
     * assigned.
     */
    public ActivityPhotoEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private ActivityPhotoEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count; the included binding is observed as local field 0.
        super(bindingComponent, root, 1
            , (NativeView) bindings[33]
            , (LsqBarBottombarBinding) bindings[2]
            , (FrameLayout) bindings[23]
            , (FrameLayout) bindings[25]
            , (ImageView) bindings[22]
            , (FrameLayout) bindings[17]
            , (FrameLayout) bindings[16]
            , (FrameLayout) bindings[30]
            , (DragFrameLayout) bindings[7]
            , (FrameLayout) bindings[12]
            , (TextSeekBar) bindings[13]
            , (HorizontalScrollView) bindings[19]
            , (FrameLayout) bindings[5]
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (ImageView) bindings[6]
            , (FrameLayout) bindings[3]
            , (FrameLayout) bindings[26]
            , (TextButton) bindings[29]
            , (TextButton) bindings[28]
            , (LinearLayout) bindings[27]
            , (FrameLayout) bindings[21]
            , (LinearLayout) bindings[20]
            , (RelativeLayout) bindings[18]
            , (FrameLayout) bindings[34]
            , (LinearLayout) bindings[15]
            , (FrameLayout) bindings[14]
            , (FrameLayout) bindings[1]
            , (FrameLayout) bindings[24]
            , (DragFrameLayout) bindings[4]
            , (ProgressBar) bindings[35]
            , (RelativeLayout) bindings[32]
            , (ToneCurveView) bindings[31]
            , (StickerComposeView) bindings[11]
            , (TextStickerComposeView) bindings[10]
            );
        // Makes this binding the container of the included one, so the included binding's rebind
        // requests are routed here and run through executeBindingsOn.
        setContainedBinding(this.lsqBarBottombar);
        // Clears the tag that mapBindings relied on; the root's tag is then replaced by a
        // reference to this binding in setRootTag.
        this.frameContainer.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the pending flag and schedules the first binding pass.
        invalidateAll();
    }

    /**
     * Only fieldId 0, meaning the whole object changed, dirties this binding; any other field id
     * returns false and leaves the flags untouched.
     */
    private boolean onLsqBarChanged(LsqBarBottombarBinding LsqBar, int fieldId) {
        // field id 0 means all fields changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Nothing is stored, and the method returns true for any id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Assigns rather than ORs, so a pending 0x1 is replaced by 0x2. Either way the word stays
     * non-zero and hasPendingBindings reports true. The invalidation then cascades into the
     * included binding before a rebind is scheduled.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        this.lsqBarBottombar.invalidateAll();
        requestRebind();
    }

    /**
     * Pending if this binding's flags are non-zero or the included binding still has work.
     */
    @Override
    public boolean hasPendingBindings() {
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

    /**
     * Gives the included binding the same lifecycle owner as this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.lsqBarBottombar.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0, the included binding, is observed; any other id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onLsqBarChanged((LsqBarBottombarBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Flags are cleared first, so a change raised during the nested pass sets fresh bits instead
     * of being wiped. There are no expressions of its own, so the only work is the included
     * binding's pass.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(lsqBarBottombar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
