/*
 * start snapshots the uri list and decodes it on a new thread, and every report goes through post,
 * which hands it to the main-thread handler. Because the handler runs posts in order, the started
 * report always comes first and the loaded report last. decode makes two passes over each uri: one
 * for the bounds and one for the pixels.
 */
package com.velritia.collage.ui.photoselector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.velritia.collage.App;
import com.velritia.collage.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes picked photos off the main thread, each scaled down so its longer side is at most the
 * max size, and reports on the main thread: onProcessingStarted, one onProcessingFailed per photo
 * that cannot be read, then onPhotosLoaded with the photos that could, in order. The mode is
 * handed back as the callbacks' data type.
 */
public class PhotoSelector {

    public interface PhotoSelectorCallback {
        void onPhotosLoaded(ArrayList<Bitmap> bitmaps, int dataType);

        void onProcessingStarted(int dataType);

        void onProcessingFailed(int dataType);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int mode;
    private int maxSize = 1280;
    private ArrayList<Uri> uris = new ArrayList<>();
    /**
     * Volatile because setCallback may run on the main thread while reports are being delivered.
     */
    private volatile PhotoSelectorCallback callback;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** null stops the reports, e.g. once the screen is gone. */
    public void setCallback(PhotoSelectorCallback callback) {
        this.callback = callback;
    }

    public void setUris(ArrayList<Uri> uris) {
        this.uris = uris;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /** Decodes the first list given, or the uris set before. */
    @SafeVarargs
    public final void start(ArrayList<Uri>... lists) {
        // The list is picked when start is called, so a later setUris does not change a decode
        // that is already running.
        ArrayList<Uri> photos = lists.length > 0 ? lists[0] : uris;
        // Posted before the thread starts, so it is queued ahead of every report the thread posts.
        post(callback -> callback.onProcessingStarted(mode));
        new Thread(() -> {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            for (Uri uri : photos) {
                Bitmap bitmap = decode(uri);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                } else {
                    // Reported as each failure happens, one per unreadable uri, and always before
                    // onPhotosLoaded.
                    post(callback -> callback.onProcessingFailed(mode));
                }
            }
            post(callback -> callback.onPhotosLoaded(bitmaps, mode));
        }).start();
    }

    private interface Report {
        void to(PhotoSelectorCallback callback);
    }

    private void post(Report report) {
        mainHandler.post(() -> {
            // The callback is read at delivery time, not when the report was posted, so
            // setCallback(null) also drops reports already queued.
            PhotoSelectorCallback current = callback;
            if (current != null) {
                report.to(current);
            }
        });
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = App.getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longer = Math.max(options.outWidth, options.outHeight);
            // A stream that is not a decodable image leaves the dimensions at 0 or below, which
            // counts as a failure.
            if (longer <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the halved result would still reach maxSize: 5000 px
            // with maxSize 1280 gives 2 (5000 / 4 = 1250 stops it), so about 2500 px are decoded.
            while (longer / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            // Opened again because the first pass consumed the previous stream.
            try (InputStream in = App.getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            // Finishes the downscale exactly: in the example above, 1280 / 2500 = 0.512 brings the
            // longer side to 1280; smaller images keep scale 1.
            float scale = Math.min(1f, maxSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            // Returns a mutable ARGB_8888 copy whatever config the decoder chose.
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            // Any exception, such as a missing uri or a failed open, becomes null and is reported
            // as one failure.
            Logger.log("cannot read the photo " + uri + ": " + e);
            return null;
        }
    }
}
