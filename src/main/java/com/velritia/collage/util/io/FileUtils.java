package com.velritia.collage.util.io;

import android.content.Context;

import com.velritia.collage.util.StreamUtils;

import java.nio.charset.StandardCharsets;

public class FileUtils {

    /** The text of an asset file, or null when it cannot be read. */
    public static String readAsset(Context context, String fileName) {
        try {
            return new String(StreamUtils.readBytes(context.getAssets().open(fileName)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
