package com.velritia.collage.util.ui;

/**
 * A screen transition: the animation of the screen coming in and of the screen going out, as
 * passed to Activity.overridePendingTransition. name() identifies it in an Intent extra.
 */
public interface TransitionAnim {

    String name();

    int getEnterAnim();

    int getExitAnim();
}
