/*
 * One shared entry to Firebase Remote Config and Firebase Storage: fetchRemoteConfig refreshes the
 * config and hands it over, and getString reads whatever values are active when called.
 */
package com.velritia.collage.util;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;

import io.reactivex.functions.Consumer;

/**
 * Access to the remote config and the file storage of the app's server.
 */
public class ConfigCache {

    private static final ConfigCache instance = new ConfigCache();

    public static ConfigCache getInstance() {
        return instance;
    }

    /**
     * Fetches and activates the remote config, then hands it to the callback on the main thread.
     * The callback runs after a failed fetch too, with the values activated before.
     */
    public void fetchRemoteConfig(Consumer<FirebaseRemoteConfig> callback) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.fetchAndActivate().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Logger.log("fetchRemoteConfig failed: " + task.getException());
            }
            try {
                // Consumer.accept may throw checked exceptions; they are caught and printed so a
                // failing callback does not escape the completion listener.
                callback.accept(config);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** The last activated value of a key, or "" when there is none. */
    public String getString(String key) {
        // Reads the singleton directly, so the value changes only after an activation such as the
        // one in fetchRemoteConfig.
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    public FirebaseStorage getStorage() {
        return FirebaseStorage.getInstance();
    }
}
