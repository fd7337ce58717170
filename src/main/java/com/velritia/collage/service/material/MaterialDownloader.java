package com.velritia.collage.service.material;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.velritia.collage.model.PatternGroupInfo;
import com.velritia.collage.model.PatternInfo;
import com.velritia.collage.util.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads every pattern image of a group (item icons are server storage paths) into
 * files/patterns/&lt;resId&gt;/ and hands the group's local copy to MaterialManager. All images or
 * none: one failure fails the group. Callbacks come on the main thread.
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
        int[] done = {0};
        for (int i = 0; i < group.items.size(); i++) {
            Task<File> task = FileUtils.download(group.items.get(i).icon, new File(FileUtils.resDir(MaterialManager.KIND, group.resId), i + ".png"));
            task.addOnSuccessListener(file -> listener.onDownloadProgress(++done[0] * 1f / group.items.size()));
            tasks.add(task);
        }
        Tasks.whenAllSuccess(tasks).addOnSuccessListener(files -> {
            try {
                PatternGroupInfo local = new PatternGroupInfo();
                local.resId = group.resId;
                local.groupName = group.groupName;
                local.icon = group.icon;
                local.vip = group.vip;
                local.items = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    PatternInfo pattern = new PatternInfo();
                    pattern.resId = group.items.get(i).resId;
                    pattern.icon = ((File) files.get(i)).getPath();
                    local.items.add(pattern);
                }
                FileUtils.saveInfo(MaterialManager.KIND, local.resId, local);
                MaterialManager.getInstance().addLocalGroup(local);
                listener.onDownloadSuccess(local);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onDownloadFailed(group);
            }
        }).addOnFailureListener(e -> listener.onDownloadFailed(group));
    }
}
