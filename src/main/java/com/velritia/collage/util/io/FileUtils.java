package com.velritia.collage.util.io;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.velritia.collage.App;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collage.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Asset text, and the local store of downloaded resources: one folder per resource,
 * files/&lt;kind&gt;/&lt;resId&gt;/, holding its files and its info.json.
 */
public class FileUtils {

    /** The largest file a download takes, as the server allows. */
    private static final long MAX_DOWNLOAD_BYTES = 5 * 1024 * 1024;

    private static final String INFO_FILE = "info.json";

    /** The text of an asset file, or null when it cannot be read. */
    public static String readAsset(Context context, String fileName) {
        try {
            return new String(StreamUtils.readBytes(context.getAssets().open(fileName)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File resDir(String kind, int resId) {
        return new File(App.getContext().getFilesDir(), kind + "/" + resId);
    }

    public static void write(File file, byte[] bytes) throws IOException {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** Downloads a server storage path into the file; the task fails as the download does. */
    public static Task<File> download(String storagePath, File target) {
        return ConfigCache.getInstance().getStorage().getReference().child(storagePath).getBytes(MAX_DOWNLOAD_BYTES)
                .continueWith(task -> {
                    write(target, task.getResult());
                    return target;
                });
    }

    /** Stores a downloaded resource's info beside its files. */
    public static void saveInfo(String kind, int resId, Object info) throws IOException {
        write(new File(resDir(kind, resId), INFO_FILE), new Gson().toJson(info).getBytes(StandardCharsets.UTF_8));
    }

    /** The infos of every stored resource of a kind. */
    public static <T> List<T> loadInfos(String kind, Class<T> cls) {
        List<T> infos = new ArrayList<>();
        File[] dirs = new File(App.getContext().getFilesDir(), kind).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                File file = new File(dir, INFO_FILE);
                if (!file.isFile()) {
                    continue;
                }
                try {
                    infos.add(new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), cls));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return infos;
    }
}
