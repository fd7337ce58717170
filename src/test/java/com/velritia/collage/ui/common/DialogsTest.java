package com.velritia.collage.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.velritia.collagemaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    private String showCommonDialogAndTap(int buttonId) {
        StringBuilder calls = new StringBuilder();
        CommonDialogFragment dialog = CommonDialogFragment.showDialog(activity.getSupportFragmentManager(), "common", "Share?",
                new CommonDialogFragment.DialogActionListener() {
                    @Override
                    public void onOk() {
                        calls.append("ok");
                    }

                    @Override
                    public void onClose() {
                        calls.append("close");
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        dialog.requireView().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isAdded());
        return calls.toString();
    }

    @Test
    public void commonDialogButtonsCallTheListenerAndDismiss() {
        assertEquals("ok", showCommonDialogAndTap(R.id.btn_ok));
        assertEquals("close", showCommonDialogAndTap(R.id.btn_close));
    }

    @Test
    public void lockDialogReportsItsDismissalOnceEvenWhenDismissedAgainFromTheCallback() {
        StringBuilder calls = new StringBuilder();
        AdLockDialog[] dialog = new AdLockDialog[1];
        dialog[0] = AdLockDialog.show(activity.getSupportFragmentManager(), "adlock", null, null, new AdLockDialog.UnlockDialogListener() {
            @Override
            public void onUnlockRequested() {
                calls.append("unlock ");
            }

            @Override
            public void onUnlockDismissed() {
                calls.append("dismissed ");
                dialog[0].dismiss();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        dialog[0].requireView().findViewById(R.id.btn_ok).performClick();
        dialog[0].requireView().findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("unlock dismissed ", calls.toString());
        assertFalse(dialog[0].isAdded());
    }
}
