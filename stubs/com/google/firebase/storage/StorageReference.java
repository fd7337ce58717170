package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StubServer;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for a Firebase Storage reference (see README). getBytes reads storage/&lt;path&gt; of the
 * stub server folder on a worker thread; the task fails when offline, when the file is missing or
 * when it is larger than the limit.
 */
public class StorageReference {

    private static final Executor WORKER = Executors.newCachedThreadPool();

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Joins with one slash and does not clean up extra slashes, unlike Firebase, which
        // normalizes them.
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return Tasks.call(WORKER, () -> {
            byte[] bytes = StubServer.read("storage/" + path);
            if (bytes.length > maxDownloadSizeBytes) {
                throw new IOException("the file is larger than " + maxDownloadSizeBytes + " bytes: " + path);
            }
            return bytes;
        });
    }
}
