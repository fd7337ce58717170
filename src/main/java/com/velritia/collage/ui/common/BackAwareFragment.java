package com.velritia.collage.ui.common;

import androidx.fragment.app.Fragment;

/**
 * A fragment that may take the back press before its activity does (see BaseActivity).
 */
public class BackAwareFragment extends Fragment {

    /** True when the fragment consumed the back press. */
    public boolean handleBack() {
        return false;
    }

    /** Called by a host that takes the fragment's panel away; nothing by default. */
    public void onDetached() {
    }
}
