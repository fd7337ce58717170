package com.velritia.collage.model;

/**
 * What every downloadable or bundled resource (sticker, font, filter, pattern, poster, ...) has.
 */
public class BaseResInfo {

    public int resId;
    public String icon;
    public String previewUrl;
}
