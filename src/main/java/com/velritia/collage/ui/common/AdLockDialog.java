package com.velritia.collage.ui.common;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.velritia.collagemaker.R;

/**
 * Asks the user to watch a rewarded ad to unlock an item. The listener hears the unlock tap, and
 * hears once that the dialog went away, whichever way it was closed; dismissing it again from
 * that callback does nothing (DialogFragment ignores a second dismiss).
 */
public class AdLockDialog extends DialogFragment {

    public interface UnlockDialogListener {
        void onUnlockRequested();

        void onUnlockDismissed();
    }

    private UnlockDialogListener listener;
    private String iconUrl;
    private Bitmap iconBitmap;
    private View loadingView;
    private View unlockButton;

    /**
     * Shows the dialog at once with the item's icon: the bitmap when there is one, else the
     * image at iconUrl.
     */
    public static AdLockDialog show(FragmentManager manager, String tag, String iconUrl, Bitmap iconBitmap, UnlockDialogListener listener) {
        AdLockDialog dialog = new AdLockDialog();
        dialog.iconUrl = iconUrl;
        dialog.iconBitmap = iconBitmap;
        dialog.listener = listener;
        dialog.show(manager, tag);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = inflater.inflate(R.layout.dialog_ad_lock, null);

        ImageView iconView = view.findViewById(R.id.iv_icon);
        if (iconBitmap != null) {
            iconView.setImageBitmap(iconBitmap);
        } else if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(this).load(iconUrl).into(iconView);
        }
        loadingView = view.findViewById(R.id.pb_loading);
        unlockButton = view.findViewById(R.id.btn_ok);
        unlockButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUnlockRequested();
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        return view;
    }

    /** The spinner while an ad loads; the unlock button waits meanwhile. */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            unlockButton.setEnabled(false);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            unlockButton.setEnabled(true);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onUnlockDismissed();
        }
    }
}
