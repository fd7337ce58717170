/*
 * Adds one tab per entry of TITLES to the ly_library_tabs row and, on a tap, swaps the matching
 * list fragment into fragment_container. A tab's index is both its child position in the row and
 * the case in createList, so the two must keep the same order. The first tab is opened only on a
 * fresh start.
 */
package com.velritia.collage.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.velritia.collage.pip.view.PipLibFragment;
import com.velritia.collage.ui.common.BaseActivity;
import com.velritia.collage.ui.main.fragment.FontLibFragment;
import com.velritia.collage.ui.main.fragment.GroupFilterFragment;
import com.velritia.collage.ui.main.fragment.StickerLibFragment;
import com.velritia.collage.ui.poster.activity.PosterMaterialFragment;
import com.velritia.collage.view.TabItemView;
import com.velritia.collagemaker.R;

/**
 * The material library: a tab row over one list at a time (stickers, fonts, posters by photo
 * count, poster sets, backgrounds, PIP frames).
 */
public class MainLibraryActivity extends BaseActivity {

    /**
     * Index i is the tab index handed to createList, so a title added or moved without its
     * matching case shifts every later list.
     */
    private static final int[] TITLES = {R.string.stickers, R.string.fonts, R.string.posters, R.string.poster_groups,
            R.string.backgrounds, R.string.pip};

    private LinearLayout tabs;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MainLibraryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        tabs = findViewById(R.id.ly_library_tabs);
        for (int i = 0; i < TITLES.length; i++) {
            // Copied to a final local so that each click listener keeps its own index.
            final int position = i;
            TabItemView tab = new TabItemView(this);
            tab.getTitleView().setText(TITLES[i]);
            tab.setOnClickListener(v -> showTab(position));
            tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // On recreation the fragment manager has already restored the last shown list, and
        // replacing it here would discard that list's state.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    private void showTab(int position) {
        // Only the tapped tab is marked selected; the row holds nothing but these tabs, so the
        // child index equals the tab index.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, createList(position)).commit();
    }

    /**
     * Position 5, like any position without a case, falls to the PIP list; cases 3 and 4 are the
     * same fragment with arguments 1 and 2.
     */
    private static Fragment createList(int position) {
        switch (position) {
            case 0:
                return new StickerLibFragment();
            case 1:
                return new FontLibFragment();
            case 2:
                return new PosterMaterialFragment();
            case 3:
                return GroupFilterFragment.newInstance(1);
            case 4:
                return GroupFilterFragment.newInstance(2);
            default:
                return PipLibFragment.newInstance(null);
        }
    }
}
