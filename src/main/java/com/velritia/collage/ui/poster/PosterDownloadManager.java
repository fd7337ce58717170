/*
 * Downloads the template JSON into the poster's resource directory, parses it into a
 * TPhotoComposeInfo and then saves it and registers it with PosterManager. Any failure in the
 * download or the parsing reaches the listener as onDownloadFailed with the listing's info.
 */
package com.velritia.collage.ui.poster;

import com.google.gson.Gson;
import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;
import com.velritia.collage.util.io.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Downloads a poster's full template (info.template, a server storage path) and adds it to the
 * templates on the device. Callbacks come on the main thread.
 */
public class PosterDownloadManager {

    private static final PosterDownloadManager instance = new PosterDownloadManager();

    public interface DownloadListener {
        void onDownloadFailed(TPhotoComposeInfo info);

        void onDownloadSuccess(TPhotoComposeInfo info);
    }

    public static PosterDownloadManager getInstance() {
        return instance;
    }

    public void download(TPhotoComposeInfo info, DownloadListener listener) {
        // The file lands at template.json in the posters resource directory for this resId.
        FileUtils.download(info.template, new File(FileUtils.resDir(PosterManager.KIND, info.resId), "template.json"))
                .addOnSuccessListener(file -> {
                    try {
                        TPhotoComposeInfo local = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), TPhotoComposeInfo.class);
                        // The listing's id, icon and hot flag override whatever the downloaded
                        // file holds.
                        local.resId = info.resId;
                        local.icon = info.icon;
                        local.isHot = info.isHot;
                        // Each photo needs its own mask, so a template whose mask count differs
                        // from imageCount is refused.
                        if (local.masks == null || local.masks.length != local.imageCount) {
                            throw new IllegalArgumentException("template " + info.resId + " has no mask per photo");
                        }
                        // Saved before registering, so PosterManager's constructor loads it again
                        // on the next start.
                        FileUtils.saveInfo(PosterManager.KIND, local.resId, local);
                        PosterManager.getInstance().addPoster(local);
                        listener.onDownloadSuccess(local);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onDownloadFailed(info);
                    }
                })
                .addOnFailureListener(e -> listener.onDownloadFailed(info));
    }
}
