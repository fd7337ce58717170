/*
 * Builds an AlertDialog with a rate button and a later button, and sends the rate button to the
 * store page for this app's package name.
 */
package com.velritia.collage.ui.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.velritia.collagemaker.R;

/**
 * Asks the user to rate the app: "rate" opens the app's store page, "later" just closes.
 */
public class RateDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on the negative button still lets AlertDialog dismiss itself, so "later"
        // needs no code.
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, (dialog, which) -> openStorePage())
                .setNegativeButton(R.string.later, null)
                .create();
    }

    /**
     * Tries the market: scheme first, and falls back to the https store page only when no
     * installed app handles market: links (ActivityNotFoundException).
     */
    private void openStorePage() {
        String packageName = requireContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
