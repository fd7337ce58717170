/*
 * Downloads a frame image into the PIP resource folder for its resId. On success it stores a copy
 * of the info that points at the local file, registers that copy with PipResManager and hands it
 * to the callback.
 */
package com.velritia.collage.pip.helper;

import com.google.gson.Gson;
import com.velritia.collage.model.PIPResInfo;
import com.velritia.collage.util.io.FileUtils;

import java.io.File;

/**
 * Downloads a PIP frame's image and adds the frame to the device's. Callbacks come on the main
 * thread.
 */
public class PipDownloader {

    private static final PipDownloader instance = new PipDownloader();

    public interface DownloadCallback {
        void onDownloadSuccess(PIPResInfo info);

        void onDownloadFailed(PIPResInfo info);
    }

    public static PipDownloader getInstance() {
        return instance;
    }

    public void download(PIPResInfo info, DownloadCallback callback) {
        FileUtils.download(info.frame, new File(FileUtils.resDir(PipResManager.KIND, info.resId), "frame.png"))
                .addOnSuccessListener(file -> {
                    try {
                        // A Gson round trip copies the info so the remote entry keeps its server
                        // path, and transient fields such as isDownloading come back false in the
                        // copy.
                        PIPResInfo local = new Gson().fromJson(new Gson().toJson(info), PIPResInfo.class);
                        local.frame = file.getPath();
                        FileUtils.saveInfo(PipResManager.KIND, local.resId, local);
                        PipResManager.getInstance().add(local);
                        callback.onDownloadSuccess(local);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onDownloadFailed(info);
                    }
                })
                .addOnFailureListener(e -> callback.onDownloadFailed(info));
    }
}
