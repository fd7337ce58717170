/*
 * Helpers that tests share for remote data and timing. serve and serveSample set the system
 * property firebase.stub.dir to a folder, and offline clears it; the property is global, so a test
 * that sets it clears it again in its teardown. resetContent drops the content managers' static
 * singletons and the remote config's active values before each test. idle and idleUntil pump the
 * main looper with short sleeps, so results posted by worker threads reach their callbacks.
 */
package com.velritia.collage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.velritia.collage.filter.FilterManager;
import com.velritia.collage.helpr.AdUnlockManager;
import com.velritia.collage.pip.helper.PipResManager;
import com.velritia.collage.segment.info.SpriteInfoManager;
import com.velritia.collage.service.material.MaterialManager;
import com.velritia.collage.stickers.helpr.StickerManager;
import com.velritia.collage.ui.custom.text.helpr.TextFontManager;
import com.velritia.collage.ui.poster.PosterManager;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Points the Firebase stand-in at a server folder that a test writes, and runs what the app
 * posted to the main thread.
 */
public final class TestServer {

    private TestServer() {
    }

    /** Serves remote_config.json with the given object text from the folder. */
    public static void serve(File folder, String remoteConfig) throws Exception {
        // Writes the given text as remote_config.json in the folder, replacing an earlier file,
        // before the folder is served.
        Files.write(new File(folder, "remote_config.json").toPath(), remoteConfig.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.stub.dir", folder.getPath());
    }

    /** Serves the sample server folder of stubs/. */
    public static void serveSample() {
        System.setProperty("firebase.stub.dir", new File("stubs/firebase-data").getAbsolutePath());
    }

    /** Forgets the content managers' state, which outlives a test's app. */
    public static void resetContent() {
        for (Class<?> manager : new Class<?>[]{StickerManager.class, TextFontManager.class, FilterManager.class,
                MaterialManager.class, PosterManager.class, PipResManager.class, SpriteInfoManager.class, AdUnlockManager.class}) {
            ReflectionHelpers.setStaticField(manager, "instance", null);
        }
        // Clears the active values of the remote config, so values fetched in a previous test do
        // not stay.
        ReflectionHelpers.<Map<?, ?>>getField(FirebaseRemoteConfig.getInstance(), "active").clear();
    }

    public static void offline() {
        System.clearProperty("firebase.stub.dir");
    }

    /** Runs the main looper until worker threads have had time to post their results. */
    public static void idle() throws InterruptedException {
        // Five passes about 20 ms apart, then a last one that runs what was posted during the
        // final sleep.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that takes the workers longer (at most 3 s). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so this returns at once if it already holds.
        // After 30 rounds of about 100 ms it returns without failing, so the caller asserts the
        // condition itself.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            idle();
        }
    }
}
