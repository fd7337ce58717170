/*
 * Downloads a font file to resDir(KIND, resId)/font.ttf, the same place
 * TextFontManager.isFontReady looks, then saves the font's info and registers it with the manager.
 * Progress is reported only as 0 before the request and as 1 after success. A failed request and
 * an exception while saving both end in onFailed.
 */
package com.velritia.collage.ui.custom.text.helpr;

import com.velritia.collage.util.io.FileUtils;

import java.io.File;

/**
 * Downloads a font's file from the server into files/fonts/&lt;resId&gt;/ and adds it to the
 * fonts on the device. The callbacks come on the main thread.
 */
public class FontDownloader {

    private static final FontDownloader instance = new FontDownloader();

    public interface DownloadCallback {
        void onSuccess(TextFontInfo info);

        /** progress from 0 to 1. */
        void onProgress(TextFontInfo info, float progress);

        void onFailed(TextFontInfo info);
    }

    public static FontDownloader getInstance() {
        return instance;
    }

    public void download(TextFontInfo font, DownloadCallback callback) {
        callback.onProgress(font, 0f);
        FileUtils.download(font.path, new File(FileUtils.resDir(TextFontManager.KIND, font.resId), TextFontManager.FONT_FILE))
                .addOnSuccessListener(file -> {
                    try {
                        FileUtils.saveInfo(TextFontManager.KIND, font.resId, font);
                        // The info is saved before the font is added, so if saving throws, the
                        // font is not registered in the list.
                        TextFontManager.getInstance().addFont(font);
                        callback.onProgress(font, 1f);
                        callback.onSuccess(font);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailed(font);
                    }
                })
                .addOnFailureListener(e -> callback.onFailed(font));
    }
}
