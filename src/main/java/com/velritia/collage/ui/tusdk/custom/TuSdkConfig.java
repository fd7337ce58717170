package com.velritia.collage.ui.tusdk.custom;

/**
 * Which editor the single-photo picker opens the chosen photo in.
 */
public class TuSdkConfig {

    /** The sticker editor, on the sticker (and list) given with it. */
    public static final String PHOTO_KEY = "photo_key";
    /** The text editor, with the font given with it. */
    public static final String TYPE_FONT = "type_font";
    /** The photo editor as it opens. */
    public static final String DEFAULT_MODE = "default_mode";
}
