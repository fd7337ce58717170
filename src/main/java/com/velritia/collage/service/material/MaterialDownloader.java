/*
 * Starts one download per pattern item, naming each file by the item's index, and reports progress
 * as each one finishes. When all succeed the files come back in task order, so file i belongs to
 * item i. The group is changed in place, its icons becoming file paths, before it is saved and
 * handed to MaterialManager.
 */
package com.velritia.collage.service.material;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.velritia.collage.model.PatternGroupInfo;
import com.velritia.collage.util.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads every pattern image of a group (item icons are server storage paths) into
 * files/patterns/&lt;resId&gt;/; once all are there the group's items point at the local files and
 * MaterialManager keeps the group. One failure fails the group. Callbacks come on the main thread.
 */
public class MaterialDownloader {

    private static final MaterialDownloader instance = new MaterialDownloader();

    public interface MaterialDownloadListener {
        void onDownloadSuccess(PatternGroupInfo pattern);

        /** progress from 0 to 1. */
        void onDownloadProgress(float progress);

        void onDownloadFailed(PatternGroupInfo pattern);
    }

    public static MaterialDownloader getInstance() {
        return instance;
    }

    public void download(PatternGroupInfo group, MaterialDownloadListener listener) {
        List<Task<File>> tasks = new ArrayList<>();
        // This is a one-element array because a lambda cannot change a local int. It counts
        // finished items across the success callbacks.
        int[] done = {0};
        for (int i = 0; i < group.items.size(); i++) {
            Task<File> task = FileUtils.download(group.items.get(i).icon, new File(FileUtils.resDir(MaterialManager.KIND, group.resId), i + ".png"));
            // Progress is finished items over all items: with four items the calls give 0.25, 0.5,
            // 0.75 and 1, in the order the downloads finish. A group with no items gets no
            // progress call.
            task.addOnSuccessListener(file -> listener.onDownloadProgress(++done[0] * 1f / group.items.size()));
            tasks.add(task);
        }
        Tasks.whenAllSuccess(tasks).addOnSuccessListener(files -> {
            try {
                for (int i = 0; i < files.size(); i++) {
                    group.items.get(i).icon = ((File) files.get(i)).getPath();
                }
                FileUtils.saveInfo(MaterialManager.KIND, group.resId, group);
                MaterialManager.getInstance().addLocalGroup(group);
                listener.onDownloadSuccess(group);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onDownloadFailed(group);
            }
        }).addOnFailureListener(e -> listener.onDownloadFailed(group));
    }
}
