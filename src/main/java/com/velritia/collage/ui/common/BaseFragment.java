/*
 * Base fragment that inflates a layout chosen by setLayoutId and gives subclasses two hooks on the
 * root view. onViewCreated runs during inflation, and onRootReady runs once, on the first pre-draw
 * after layout. Edit commands are forwarded to the host when it is a BaseEditFragmentActivity.
 * With any other host the forwarding methods do nothing and getEditState reports 0.
 */
package com.velritia.collage.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velritia.collage.util.Logger;
import com.velritia.collage.util.ui.TransitionAnim;
import com.velritia.collage.util.ui.ViewUtil;

public class BaseFragment extends BackAwareFragment implements ViewTreeObserver.OnPreDrawListener {

    private int layoutId = 0;
    private ViewGroup rootView;
    private BaseEditFragmentActivity editActivity;

    public void onFinishAction() {
        requestFinish();
    }

    public void finishEditing() {
        if (editActivity != null) {
            editActivity.finishEditing();
        }
    }

    public void runOnUi(Runnable r) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(r);
        }
    }

    protected void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a BaseEditFragmentActivity host is cast. With any other host, editActivity stays
        // null.
        if (context instanceof BaseEditFragmentActivity) {
            editActivity = (BaseEditFragmentActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setLayoutId must be called before the view is created; with the default 0 nothing is
        // inflated and null is returned.
        if (layoutId == 0) {
            Logger.log("root layout cannot be null");
            return null;
        }
        rootView = (ViewGroup) inflater.inflate(layoutId, container, false);
        rootView.getViewTreeObserver().addOnPreDrawListener(this);
        onViewCreated(rootView);
        return rootView;
    }

    @Override
    public boolean onPreDraw() {
        if (rootView != null) {
            onRootReady(rootView);
        }
        // The listener is removed after its first call, so onRootReady fires once. Returning false
        // cancels only that one drawing pass.
        rootView.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }

    /**
     * This overload takes only the root and is called from onCreateView, before the fragment's own
     * onViewCreated(View, Bundle) callback.
     */
    protected void onViewCreated(ViewGroup rootView) {

    }

    protected void onRootReady(ViewGroup rootView) {

    }

    public int getEditState() {
        return editActivity == null ? 0 : editActivity.getEditState();
    }

    public void cancelEditing() {
        if (editActivity != null) {
            editActivity.cancelEditing();
        }
    }

    public void requestFinish() {
        if (editActivity != null) {
            editActivity.requestFinish();
        }
    }

    public void setTransition(TransitionAnim transition) {
        if (editActivity != null) {
            editActivity.setTransition(transition);
        }
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Returns null until onCreateView has inflated the root. The result is cast to the type the
     * caller assigns it to.
     */
    public <T extends View> T findViewOf(int id) {
        if (rootView == null) {
            return null;
        }
        return ViewUtil.castView(rootView.findViewById(id));
    }

    /**
     * State 0, which is also what a missing edit host reports, ends through onFinishAction and
     * requestFinish. Any other state goes to finishEditing.
     */
    public void handleNavigation() {
        if (getEditState() == 0) {
            onFinishAction();
        } else {
            finishEditing();
        }
    }
}
