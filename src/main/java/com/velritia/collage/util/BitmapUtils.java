/*
 * Encodes bitmaps as PNG bytes or as files in the public Pictures album or the cache, naming each
 * by the current time, and can ask the media scanner to index a saved file.
 */
package com.velritia.collage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.velritia.collage.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    private static final String ALBUM_NAME = "CollageMaker";

    /** PNG bytes of the bitmap. */
    public static byte[] convert(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Saves a JPEG into the public Pictures album; null when it cannot be written. */
    public static File saveToAlbumFile(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_NAME);
        // Millisecond names keep saves apart unless two land in the same millisecond, when the
        // later overwrites the earlier.
        return save(bitmap, dir, "IMG_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
    }

    /** Saves a PNG into the app's cache; null when it cannot be written. */
    public static File saveToTempFile(Bitmap bitmap) {
        return save(bitmap, App.getContext().getCacheDir(), "temp_" + System.currentTimeMillis() + ".png", Bitmap.CompressFormat.PNG);
    }

    private static File save(Bitmap bitmap, File dir, String name, Bitmap.CompressFormat format) {
        File file = new File(dir, name);
        // mkdirs is tried only when the folder is missing; if it fails, null is returned before
        // any stream opens.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 matters only for JPEG; try-with-resources closes the stream even when
            // compress throws.
            return bitmap.compress(format, 95, out) ? file : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Lets the media scanner add the file to the gallery. */
    public static void notifyGallery(String path, Context context) {
        // The null arguments leave the MIME type to the scanner and ask for no completion
        // callback.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
