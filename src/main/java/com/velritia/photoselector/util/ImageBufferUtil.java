/*
 * Prepares a bitmap as model input: resize brings it to the requested size, and
 * convertBitmapToByteBuffer packs normalised RGB floats into a direct buffer that is ready to
 * read.
 */
package com.velritia.photoselector.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ImageBufferUtil {

    /**
     * The bitmap scaled to width x height as a float tensor [1, height, width, 3] in native order,
     * each channel turned into (value - mean) / std.
     */
    public static ByteBuffer convertBitmapToByteBuffer(Bitmap bitmap, int width, int height, float mean, float std) {
        Bitmap scaled = resize(bitmap, width, height);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // 12 bytes per pixel, three 4-byte floats; for example, 224 x 224 gives 602,112 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(4 * 3 * width * height);
        buffer.order(ByteOrder.nativeOrder());
        for (int p : pixels) {
            // Alpha is dropped; with mean 127.5 and std 127.5, a red byte of 255 becomes 1.0 and 0
            // becomes -1.0.
            buffer.putFloat((((p >> 16) & 0xff) - mean) / std);
            buffer.putFloat((((p >> 8) & 0xff) - mean) / std);
            buffer.putFloat(((p & 0xff) - mean) / std);
        }
        // Rewound so the reader starts at position 0 instead of at the end left by the puts.
        buffer.rewind();
        return buffer;
    }

    /** The bitmap itself when it already has that size, else a scaled copy. */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
