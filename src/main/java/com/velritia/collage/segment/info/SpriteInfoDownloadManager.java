/*
 * Starts one download task per needed file, adding the model only when its file is missing from
 * the neon folder, and waits for all of them with Tasks.whenAllSuccess. On success it builds a
 * separate copy of the sprite, points its back and front at the downloaded files, saves it and
 * registers it with SpriteInfoManager before telling the listener. A failed task, or an exception
 * in that step, reports the original, unchanged info as failed.
 */
package com.velritia.collage.segment.info;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.velritia.collage.segment.ImageSegmentExecutor;
import com.velritia.collage.util.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a sprite's back and front images, and the segmentation model when the device has
 * none yet, then adds the sprite to the device's. Callbacks come on the main thread.
 */
public class SpriteInfoDownloadManager {

    private static final SpriteInfoDownloadManager instance = new SpriteInfoDownloadManager();

    public interface SpriteInfoDownloadListener {
        void onSpriteInfoDownloadFailed(SpriteInfo info);

        void onSpriteInfoDownloadSucceed(SpriteInfo info);
    }

    public static SpriteInfoDownloadManager getInstance() {
        return instance;
    }

    public void downloadSpriteInfo(SpriteInfo info, SpriteInfoDownloadListener listener) {
        File dir = FileUtils.resDir(SpriteInfoManager.KIND, info.resId);
        List<Task<File>> tasks = new ArrayList<>();
        tasks.add(FileUtils.download(info.back, new File(dir, "back.png")));
        tasks.add(FileUtils.download(info.front, new File(dir, "front.png")));
        File model = new File(SpriteInfoManager.getInstance().getFileCache().getCachePath(), ImageSegmentExecutor.MODEL_FILE_NAME);
        if (!model.isFile()) {
            tasks.add(FileUtils.download(ImageSegmentExecutor.MODEL_FILE_NAME, model));
        }
        Tasks.whenAllSuccess(tasks).addOnSuccessListener(files -> {
            try {
                // A Gson round trip makes a deep copy, so the listed sprite keeps its server paths
                // while the local copy gets file paths.
                SpriteInfo local = new Gson().fromJson(new Gson().toJson(info), SpriteInfo.class);
                // whenAllSuccess keeps task order, so index 0 is back.png and index 1 is
                // front.png. The model's file, when it was downloaded, is index 2 and is not used
                // here.
                local.back = ((File) files.get(0)).getPath();
                local.front = ((File) files.get(1)).getPath();
                FileUtils.saveInfo(SpriteInfoManager.KIND, local.resId, local);
                SpriteInfoManager.getInstance().add(local);
                listener.onSpriteInfoDownloadSucceed(local);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onSpriteInfoDownloadFailed(info);
            }
        }).addOnFailureListener(e -> listener.onSpriteInfoDownloadFailed(info));
    }
}
