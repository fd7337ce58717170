/*
 * Base for photo editing screens that track a source photo as a URI, an in-memory bitmap and a
 * temporary file, plus flags for where a result is saved. postProcess posts a result to the UI
 * thread and passes it to the subclass's processImage. handleResult writes a result to a temp file
 * or the album, then calls onImageReady. The URI, flags and temp path survive recreation through
 * saved state, but the bitmap does not, so a restored view without a bitmap triggers
 * handleNavigation.
 */
package com.velritia.collage.ui.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velritia.collage.ui.tusdk.custom.FilterResult;
import com.velritia.collage.util.BitmapUtils;
import com.velritia.collage.util.Logger;

import java.io.File;

public abstract class PhotoEditFragment extends BaseFragment {
    private String photoUri;
    private Bitmap bitmap;
    private File tempFile;
    private boolean saveToTemp = true;
    private boolean saveToAlbum = false;

    private void runProcessing(final FilterResult filterResult) {
        processImage(filterResult);
    }

    /**
     * The temp file takes priority. With the defaults, temp true and album false, only a temp file
     * is written, and even with both flags true the album branch is skipped. onImageReady runs
     * whether or not a save succeeded.
     */
    protected void handleResult(final FilterResult filterResult) {
        if (isSaveToTemp()) {
            saveToTemp(filterResult);
        } else if (isSaveToAlbum()) {
            saveToAlbum(filterResult);
        }
        onImageReady(filterResult);
    }

    /**
     * The in-memory bitmap is used first. The temp file is decoded only when that bitmap is null,
     * and a decode failure yields null.
     */
    protected Bitmap loadBitmap() {
        Bitmap bitmap = this.bitmap;
        if (bitmap == null && tempFile != null) {
            try {
                bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
        }
        return bitmap;
    }

    protected abstract void onImageReady(FilterResult filterResult);

    protected abstract void processImage(FilterResult filterResult);

    public String getPhotoUri() {
        return photoUri;
    }

    public File getTempFile() {
        return tempFile;
    }

    public boolean isSaveToAlbum() {
        return saveToAlbum;
    }

    public boolean isSaveToTemp() {
        return saveToTemp;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    protected void postProcess(final FilterResult filterResult) {
        // When the fragment has no activity, runOnUi drops the task and processImage is not
        // called.
        runOnUi(() -> runProcessing(filterResult));
    }

    protected void saveToAlbum(final FilterResult filterResult) {
        if (filterResult == null || filterResult.bitmap == null) {
            return;
        }
        File result = BitmapUtils.saveToAlbumFile(filterResult.bitmap);
        // The saved file, or null when saving failed, is stored back on the result for later
        // readers such as onImageReady.
        filterResult.file = result;
        if (result != null && result.exists()) {
            Logger.log("saveToAlbum succeed");
            BitmapUtils.notifyGallery(filterResult.file.getAbsolutePath(), getContext());
        } else {
            Logger.log("saveToAlbum error");
        }
    }

    protected void saveToTemp(final FilterResult filterResult) {
        if (filterResult == null || filterResult.bitmap == null) {
            return;
        }
        File result = BitmapUtils.saveToTempFile(filterResult.bitmap);
        filterResult.file = result;
        if (result != null && result.exists()) {
            Logger.log("saveToTemp saveSucceed");
        } else {
            Logger.log("saveToTemp error");
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setSaveToAlbum(boolean saveToAlbum) {
        this.saveToAlbum = saveToAlbum;
    }

    public void setSaveToTemp(boolean saveToTemp) {
        this.saveToTemp = saveToTemp;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    /**
     * These keys are shared by onSaveInstanceState and onCreate, so both must use the same names
     * for state to round-trip.
     */
    protected final static String PHOTO_URI = "photoUri";
    protected final static String SAVE_TEMP = "isSaveToTemp";
    protected final static String SAVE_ALBUM = "isSaveToAlbum";
    protected final static String TEMP_FILE = "tempFile";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log("onCreate ");
        if (savedInstanceState != null) {
            try {
                String uristring = savedInstanceState.getString(PHOTO_URI);
                String tempfile = savedInstanceState.getString(TEMP_FILE);
                boolean isSaveToTemp = savedInstanceState.getBoolean(SAVE_TEMP);
                boolean isSaveToAlbum = savedInstanceState.getBoolean(SAVE_ALBUM);
                setSaveToTemp(isSaveToTemp);
                setSaveToAlbum(isSaveToAlbum);
                if (uristring != null) {
                    setPhotoUri(uristring);
                }
                // A saved temp path is restored only if the file still exists, so a deleted file
                // does not come back as the temp file.
                if (tempfile != null) {
                    File temp = new File(tempfile);
                    if (temp.exists()) {
                        setTempFile(temp);
                    }
                }
                Logger.log("onCreate uristring = " + uristring);
            } catch (Exception e) {
                e.printStackTrace();

                // Any failure while restoring leaves the screen through handleNavigation instead
                // of continuing with partial state.
                handleNavigation();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(PHOTO_URI, getPhotoUri());
        outState.putBoolean(SAVE_TEMP, isSaveToTemp());
        outState.putBoolean(SAVE_ALBUM, isSaveToAlbum());
        if (getTempFile() != null) {
            outState.putString(TEMP_FILE, getTempFile().getAbsolutePath());
        }
        Logger.log("onSaveInstanceState");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bitmap is not written to saved state, so it is null after recreation, and the screen
        // then finishes or ends its edit. On a first creation, setBitmap must have run before this
        // point for the screen to stay open.
        if (bitmap == null) {
            handleNavigation();
        }
        Logger.log("onViewStateRestored");
    }

    @Override
    public boolean handleBack() {
        return true;
    }
}
