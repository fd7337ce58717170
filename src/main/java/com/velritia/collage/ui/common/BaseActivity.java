/*
 * Base activity that runs full screen with the navigation bar hidden. It offers the back key to
 * its first fragment before the default back handling.
 */
package com.velritia.collage.ui.common;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Returns the first fragment known to the support fragment manager, or null when there are
     * none. The cast is unchecked, so the result takes whatever type the caller assigns it to.
     */
    protected <T extends Fragment> T getPrimaryFragment() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList.size() > 0) {
            return (T) fragmentList.get(0);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        Fragment frag = getPrimaryFragment();
        boolean handledBack = false;
        if (frag instanceof BackAwareFragment) {
            handledBack = ((BackAwareFragment) frag).handleBack();
        }
        // A BackAwareFragment that returns true from handleBack consumes the press. Otherwise, or
        // for any other kind of fragment, the activity's default back handling runs.
        if (!handledBack) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        // Hide the navigation bar in immersive mode.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
