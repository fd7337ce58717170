package com.velritia.collage.util.ui;

import com.velritia.collagemaker.R;

/**
 * push/pop slide the new screen in from the right and back out; up/down slide it in from the
 * bottom and back down.
 */
public enum SlideDirection implements TransitionAnim {
    push(R.anim.slide_in_right, R.anim.slide_out_left),
    pop(android.R.anim.slide_in_left, android.R.anim.slide_out_right),
    up(R.anim.slide_in_bottom, 0),
    down(0, R.anim.slide_out_bottom);

    private final int enterAnim;
    private final int exitAnim;

    SlideDirection(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    @Override
    public int getEnterAnim() {
        return enterAnim;
    }

    @Override
    public int getExitAnim() {
        return exitAnim;
    }
}
