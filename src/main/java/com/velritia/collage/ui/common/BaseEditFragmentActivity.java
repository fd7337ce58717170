package com.velritia.collage.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velritia.collage.util.ui.SlideDirection;
import com.velritia.collage.util.ui.TransitionAnim;

/**
 * The screen that ActivityLauncher opens for an edit fragment: it shows the fragment that
 * FragmentTransmitter hands over and closes with the dismiss animation named in the Intent.
 * Sub-edits that the fragment pushes on the back stack make the edit state; finishEditing ends
 * the top one.
 */
public class BaseEditFragmentActivity extends BaseActivity {

    private TransitionAnim dismissAnim;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dismissName = getIntent().getStringExtra("activityDismissAnimType");
        if (dismissName != null) {
            dismissAnim = SlideDirection.valueOf(dismissName);
        }
        // After a recreation the fragment manager brings the fragment back itself.
        if (savedInstanceState == null) {
            Fragment fragment = getIntent().getBooleanExtra("fragmentTransmit", false) ? FragmentTransmitter.instance.takeFragment() : null;
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    public int getEditState() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    public void finishEditing() {
        getSupportFragmentManager().popBackStack();
    }

    public void cancelEditing() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void requestFinish() {
        finish();
    }

    public void setTransition(TransitionAnim transition) {
        dismissAnim = transition;
    }

    @Override
    public void finish() {
        super.finish();
        if (dismissAnim != null) {
            overridePendingTransition(dismissAnim.getEnterAnim(), dismissAnim.getExitAnim());
        }
    }

    /** Results of screens that the fragment started through this activity go to the fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getPrimaryFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
