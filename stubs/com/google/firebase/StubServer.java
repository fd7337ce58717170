package com.google.firebase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the Firebase server (see README): the folder named by the system property
 * "firebase.stub.dir" plays the server. Unset means offline, and every request fails like a
 * network error.
 */
public final class StubServer {

    private StubServer() {
    }

    /** Reads a file of the server folder; throws IOException when offline or the file is missing. */
    public static byte[] read(String path) throws IOException {
        String dir = System.getProperty("firebase.stub.dir");
        if (dir == null || dir.isEmpty()) {
            throw new IOException("network error: no connection to the server");
        }
        File file = new File(dir, path);
        if (!file.isFile()) {
            throw new IOException("not found on the server: " + path);
        }
        return Files.readAllBytes(file.toPath());
    }
}
