/*
 * Nothing is set here; each public field stays null until the producer fills it.
 */
package com.velritia.collage.ui.tusdk.custom;

import android.graphics.Bitmap;

import java.io.File;

/**
 * The outcome of an editor: the edited image, the file it was saved to and its encoded bytes.
 */
public class FilterResult {

    public Bitmap bitmap;
    public File file;
    public byte[] data;
}
