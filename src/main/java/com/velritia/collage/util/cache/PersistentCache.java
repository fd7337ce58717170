package com.velritia.collage.util.cache;

import android.content.Context;

import com.velritia.collage.util.io.FileUtils;

import java.io.File;
import java.nio.file.Files;

import converter.StringConverter;

/**
 * A value store kept as one file per key in the app's files folder, under the cache's name.
 */
public class PersistentCache {

    private final File dir;

    public PersistentCache(Context context, String name) {
        dir = new File(context.getFilesDir(), name);
    }

    /** The stored value, or null when the key was never stored. */
    public String get(String key, StringConverter converter) throws Exception {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        return converter.fromBytes(Files.readAllBytes(file.toPath()));
    }

    public void put(String key, String value, StringConverter converter) {
        try {
            FileUtils.write(new File(dir, key), converter.toBytes(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
