/*
 * Confirmation dialog showing one message with OK and close buttons. Each button reports to an
 * optional listener and then dismisses. showDialog sets the message and listener on a new instance
 * before show, and onCreateView reads the message when it builds the view.
 */
package com.velritia.collage.ui.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.velritia.collagemaker.R;

public class CommonDialogFragment extends DialogFragment implements View.OnClickListener {

    private FrameLayout closeButton, okButton;

    private TextView messageView;

    private DialogActionListener listener;
    private String message;

    public interface DialogActionListener {
        void onOk();

        void onClose();
    }

    /**
     * The message and listener are plain fields, not fragment arguments, so they are set here
     * before show puts the fragment on screen.
     */
    public static CommonDialogFragment showDialog(FragmentManager manager, String tag, String msg, DialogActionListener listener) {
        CommonDialogFragment dialogFragment = new CommonDialogFragment();
        dialogFragment.listener = listener;
        dialogFragment.message = msg;
        dialogFragment.show(manager, tag);
        return dialogFragment;
    }

    @Override
    public void onClick(View v) {
        // Each button calls the listener first and then dismisses; with a null listener it only
        // dismisses. Clicks from other views match no case and have no effect.
        switch (v.getId()) {
            case R.id.btn_ok:
                if (listener != null) {
                    listener.onOk();
                }
                dismiss();
                break;
            case R.id.btn_close:
                if (listener != null) {
                        listener.onClose();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window setup replaces the default frame with a transparent background and stretches the
        // dialog to fill the screen. Any failure there is printed, and the content view is still
        // built.
        try {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            getDialog()
                    .getWindow()
                    .setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = inflater.inflate(R.layout.fragment_dialog_common, null);

        // The OK and close views are frame layouts from fragment_dialog_common, each wired to this
        // fragment's onClick.
        closeButton = view.findViewById(R.id.btn_close);
        okButton = view.findViewById(R.id.btn_ok);
        messageView = view.findViewById(R.id.tv_msg);
        messageView.setText(message);
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        return view;
    }

}
