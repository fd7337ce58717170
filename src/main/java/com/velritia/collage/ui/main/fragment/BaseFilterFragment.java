/*
 * Gives the library lists two shared fields that a host fills in before showing a list, plus no-op
 * and finishing hooks that subclasses may override.
 */
package com.velritia.collage.ui.main.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the library lists (stickers, fonts, posters, groups, PIP). A host that opens a list on
 * one entry sets targetId (a group or list id) or selectedResId (a resource id).
 */
public class BaseFilterFragment extends Fragment {

    /** The resource to scroll to; 0 for none. */
    protected int selectedResId;
    /** The group or list to open; -1 for none. */
    protected int targetId = -1;

    /** Re-reads the list's data into its adapter; lists that cache nothing have nothing to do. */
    public void refreshAdapter() {
    }

    /** Leaves the screen that hosts the list. */
    protected void closeFragment() {
        // getActivity() is null once the fragment is detached, and in that case there is nothing
        // to finish.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
