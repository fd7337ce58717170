/*
 * Child fragment of the photo editor that keeps, while attached, a weak reference to its
 * PhotoEditActivity host. It also holds that same host as its EditController, and it clears both
 * on detach.
 */
package com.velritia.collage.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velritia.collage.ui.adjust.PhotoEditActivity;

import java.lang.ref.WeakReference;

public class PhotoEditChildFragment extends BackAwareFragment {
    protected EditController editController;

    protected WeakReference<PhotoEditActivity> activityRef;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a PhotoEditActivity, since the cast fails for any other context.
        // Assigning it to editController relies on that activity being an EditController.
        activityRef = new WeakReference<PhotoEditActivity>((PhotoEditActivity) context);
        editController = activityRef.get();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        activityRef = null;
        editController = null;
    }

}
