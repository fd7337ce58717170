/*
 * A non-null gradient marks the gradient form, which PatternGroupInfo.isLocal relies on to skip
 * the icon file check.
 */
package com.velritia.collage.model;

/**
 * A text background: a plain colour (bgColor), a two-colour gradient, or a pattern image (icon:
 * a local file once its group is downloaded).
 */
public class PatternInfo extends BaseResInfo {

    public int bgColor;
    public int[] gradient;
}
