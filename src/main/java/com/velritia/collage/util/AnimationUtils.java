/*
 * Animates editor views with View.animate and the circular reveal: a move by translation, a
 * fade-in, a slide in or out from below and a reveal from a point. The hiding paths set the final
 * visibility only at the end of the animation. The slides also reset translation there, so a
 * hidden view is back at its layout position.
 */
package com.velritia.collage.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

/**
 * The panel animations of the editors. Each leaves the view in its final visibility when the
 * animation ends.
 */
public class AnimationUtils {

    private static final long DURATION = 250;

    /** Moves the view so that its centre is at (x, y) of its parent. */
    public static void translateTo(View view, int x, int y, boolean animate) {
        // Translation is relative to the layout position: a 100 px view at left 50 moved to x 400
        // gets translationX 400 - 50 - 50 = 300.
        float tx = x - view.getLeft() - view.getWidth() / 2f;
        float ty = y - view.getTop() - view.getHeight() / 2f;
        if (animate) {
            view.animate().translationX(tx).translationY(ty).setDuration(DURATION).start();
        } else {
            view.setTranslationX(tx);
            view.setTranslationY(ty);
        }
    }

    /** Shows the view fading in after the given delay in milliseconds. */
    public static void showWithAnimation(View view, int delay) {
        view.setVisibility(View.VISIBLE);
        // Alpha is set to 0 before the delay, so the view is visible but transparent until the
        // fade begins.
        view.setAlpha(0f);
        view.animate().alpha(1f).setStartDelay(delay).setDuration(DURATION).start();
    }

    /** Slides the view up into place when shown, and down out of sight before it takes the given visibility. */
    public static void slideToggle(View view, int visibility) {
        slide(view, visibility, null);
    }

    /** Slides the container with one of its panels in, or out with the panel hidden at the end. */
    public static void slidePanel(View container, int visibility, ViewGroup child) {
        if (visibility == View.VISIBLE) {
            // The child is shown first so it slides in with the container; when hiding, it is
            // hidden only at the end.
            child.setVisibility(View.VISIBLE);
        }
        slide(container, visibility, child);
    }

    private static void slide(View view, int visibility, View child) {
        // A view not laid out yet has height 0, so 200 dp is used as the distance instead.
        float distance = view.getHeight() > 0 ? view.getHeight() : DensityUtils.dp2px(200);
        // Cancelling first stops a pending hide's end action from hiding the view after a show has
        // begun.
        view.animate().cancel();
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.setTranslationY(distance);
            view.animate().translationY(0).setDuration(DURATION).withEndAction(null).start();
        } else {
            view.animate().translationY(distance).setDuration(DURATION).withEndAction(() -> {
                view.setVisibility(visibility);
                // Translation returns to 0 once hidden, so the next show starts from the layout
                // position.
                view.setTranslationY(0);
                if (child != null) {
                    child.setVisibility(visibility);
                }
            }).start();
        }
    }

    /**
     * Opens the view as a circle growing from (x, y), or closes it into that point. Without a
     * reveal animation (a view not yet on screen) the view just takes its visibility.
     */
    public static void circularReveal(View view, int x, int y, boolean show) {
        // The radius reaches the farthest corner: a 400 x 300 view revealed from (100, 50) needs
        // hypot(300, 250), about 390.5.
        float radius = (float) Math.hypot(Math.max(x, view.getWidth() - x), Math.max(y, view.getHeight() - y));
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        try {
            Animator animator = ViewAnimationUtils.createCircularReveal(view, x, y, show ? 0 : radius, show ? radius : 0);
            if (!show) {
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.INVISIBLE);
                    }
                });
            }
            animator.setDuration(DURATION).start();
        } catch (Exception e) {
            if (!show) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
