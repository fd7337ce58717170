/*
 * Builds Intents that open an activity, usually BaseEditFragmentActivity, carrying a Fragment and
 * named transition animations, then starts it and can finish the caller. Every start path goes
 * through startFragmentActivity, then createIntent, then startActivityWithAnim. The convenience
 * starters differ only in target class, animation pair and whether the caller closes. The Fragment
 * is handed over through the shared FragmentTransmitter instance rather than the Intent.
 */
package com.velritia.collage.ui.common;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.velritia.collage.util.ui.SlideDirection;
import com.velritia.collage.util.ui.TransitionAnim;

public class ActivityLauncher {

    /**
     * Returns null when the caller or target class is missing, and startActivityWithAnim then does
     * nothing. Animations travel as enum names in string extras; the dismiss animation is only
     * stored here for the started activity, not played.
     */
    public static Intent createIntent(Activity callActivity, Class<?> editClass, Fragment fragment, TransitionAnim presentAnim, TransitionAnim dismissAnim) {
        if (editClass == null || callActivity == null) {
            return null;
        }

        Intent lIntent = new Intent(callActivity, editClass);
        if (fragment != null) {
            // The Fragment object is not put in the Intent; only a true flag under
            // fragmentTransmit marks that one was placed in the transmitter.
            FragmentTransmitter.instance.setFragment(fragment);
            lIntent.putExtra("fragmentTransmit", true);
        }
        if (presentAnim != null) {
            lIntent.putExtra("activityPresentAnimType", presentAnim.name());
        }
        if (dismissAnim != null) {
            lIntent.putExtra("activityDismissAnimType", dismissAnim.name());
        }
        return lIntent;
    }

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static void finishWithAnim(Activity activity, TransitionAnim anim) {
        if (activity != null) {
            finishActivity(activity);
            // The transition is overridden after finish so it replaces the default closing
            // animation of this activity.
            if (anim != null) {
                activity.overridePendingTransition(anim.getEnterAnim(), anim.getExitAnim());
            }
        }
    }

    public static void startActivityWithAnim(Activity activity, Intent intent, TransitionAnim anim, boolean complete) {
        if (intent != null && activity != null) {
            activity.startActivity(intent);
            // With complete set, the caller finishes right after starting, and the present
            // animation is applied once, inside finishWithAnim, rather than a second time here.
            if (complete) {
                finishWithAnim(activity, anim);
            } else if (anim != null) {
                activity.overridePendingTransition(anim.getEnterAnim(), anim.getExitAnim());
            }
        }
    }

    public static void startEditFragment(Activity activity, Fragment fragment) {
        startFragmentActivity(activity, BaseEditFragmentActivity.class, fragment, null, null, false);
    }

    public static void startEditFragmentPush(Activity activity, Fragment fragment, boolean complete) {
        startFragmentActivity(activity, BaseEditFragmentActivity.class, fragment, SlideDirection.push, SlideDirection.pop, complete);
    }

    /**
     * Only presentAnim is played on launch; dismissAnim rides in the Intent. For example,
     * startEditFragmentUp plays SlideDirection.up now and stores SlideDirection.down under
     * activityDismissAnimType.
     */
    public static void startFragmentActivity(Activity callActivity, Class<?> editActivityClass, Fragment fragment, TransitionAnim presentAnim, TransitionAnim dismissAnim, boolean complete) {
        Intent lIntent = createIntent(callActivity, editActivityClass, fragment, presentAnim, dismissAnim);

        startActivityWithAnim(callActivity, lIntent, presentAnim, complete);
    }

    public static void startEditFragmentUp(Activity activity, Fragment fragment) {
        startFragmentActivity(activity, BaseEditFragmentActivity.class, fragment, SlideDirection.up, SlideDirection.down, false);
    }

    public static void startEditFragmentWithAnim(Activity activity, Fragment fragment, TransitionAnim presentAnim, TransitionAnim dismissAnim) {
        startFragmentActivity(activity, BaseEditFragmentActivity.class, fragment, presentAnim, dismissAnim, false);
    }

    public static void startEditFragmentWithAnimFlag(Activity activity, Fragment fragment, TransitionAnim presentAnim, TransitionAnim dismissAnim, boolean complete) {
        startFragmentActivity(activity, BaseEditFragmentActivity.class, fragment, presentAnim, dismissAnim, complete);
    }

    public static void startEditFragmentUpFlag(Activity activity, Fragment fragment, boolean complete) {
        startFragmentActivity(activity, BaseEditFragmentActivity.class, fragment, SlideDirection.up, SlideDirection.down, complete);
    }

    public static void startFragmentUp(Activity activity, Class<?> editActivityClass, Fragment fragment, boolean complete) {
        startFragmentActivity(activity, editActivityClass, fragment, SlideDirection.up, SlideDirection.down, complete);
    }
}
