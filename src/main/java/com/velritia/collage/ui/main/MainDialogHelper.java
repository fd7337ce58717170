/*
 * Shows the rate-the-app dialog in the given fragment manager under the tag "rate".
 */
package com.velritia.collage.ui.main;

import androidx.fragment.app.FragmentManager;

public class MainDialogHelper {

    public static void showRateDialog(FragmentManager manager) {
        new RateDialogFragment().show(manager, "rate");
    }
}
