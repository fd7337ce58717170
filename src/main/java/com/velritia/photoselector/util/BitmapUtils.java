/*
 * Static helpers that decode an image from the app's assets and forward screen width and dp
 * conversion to DensityUtils, ignoring the Context argument in both forwarders.
 */
package com.velritia.photoselector.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velritia.collage.util.DensityUtils;

import java.io.InputStream;

public class BitmapUtils {

    /** Decodes an asset image; null when it cannot be read. */
    public static Bitmap loadBitmap(Context context, String assetName) {
        // try-with-resources closes the asset stream on both the success and failure paths.
        try (InputStream in = context.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth();
    }

    public static int dpToPx(Context context, int dp) {
        return DensityUtils.dp2px(dp);
    }
}
