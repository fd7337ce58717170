package com.velritia.collage.ui.common;

import androidx.fragment.app.Fragment;

/**
 * Hands a fragment object from the screen that launches an edit screen to that screen, since a
 * fragment cannot travel in an Intent.
 */
public class FragmentTransmitter {

    public static final FragmentTransmitter instance = new FragmentTransmitter();

    private Fragment fragment;

    public synchronized void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The fragment handed over, once; null when none is waiting. */
    synchronized Fragment takeFragment() {
        Fragment taken = fragment;
        fragment = null;
        return taken;
    }
}
