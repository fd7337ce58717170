/*
 * Covers ImageSegmentExecutor with no model and DripInfoDownloadManager fetching and unpacking
 * drip zips from TestServer's sample content. Each download reports through a listener; the tests
 * record callbacks as strings and check that the folder stored in info.path holds drip.png. The
 * timeout case swaps RxJava's computation scheduler for a TestScheduler so thirty seconds pass
 * instantly, and the Android main thread scheduler for trampoline so the failure callback runs
 * inline on the test thread.
 */
package com.velritia.collage.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.velritia.collage.App;
import com.velritia.collage.TestServer;
import com.velritia.collage.segment.info.DripBgInfo;
import com.velritia.collage.segment.info.DripInfo;
import com.velritia.collage.segment.info.DripInfoDownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SegmentAndDripTest {

    @Before
    public void setUp() {
        // Each test starts from the same served content.
        TestServer.resetContent();
    }

    @After
    public void tearDown() {
        TestServer.offline();
        // Plugin handlers are static; without a reset the TestScheduler from the timeout test
        // would stay installed for later tests in the run.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * A 200x160 white bitmap with a red disc of radius 50 at its center, a plain subject for
     * segmentation.
     */
    private static Bitmap redDiscOnWhite() {
        Bitmap photo = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawCircle(100, 80, 50, paint);
        return photo;
    }

    @Test
    public void withoutTheModelSegmentGivesNull() {
        // With no segmentation model present, segment returns null instead of throwing.
        assertNull(new ImageSegmentExecutor(App.getContext()).segment(redDiscOnWhite()));
    }

    @Test
    public void dripPackagesAreUnpacked() throws Exception {
        TestServer.serveSample();
        List<String> results = new ArrayList<>();
        DripInfo drip = new DripInfo();
        drip.resId = 901;
        drip.zipUrl = "drip/901.zip";
        DripBgInfo background = new DripBgInfo();
        background.resId = 902;
        background.zipUrl = "drip_bg/902.zip";

        // Both downloads start before idle, so they can finish in either order; the final check
        // uses containsAll rather than list order.
        DripInfoDownloadManager.getInstance().downloadDripInfo(drip, recorder(results));
        DripInfoDownloadManager.getInstance().downloadDripBgInfo(background, new DripInfoDownloadManager.DripBgInfoDownloadListener() {
            @Override
            public void onDripBgInfoDownloadSucceed(DripBgInfo info) {
                results.add("background " + info.path);
            }

            @Override
            public void onDripBgInfoDownloadFailed(DripBgInfo info) {
                results.add("background failed");
            }
        });
        TestServer.idle();

        assertEquals(2, results.size());
        // results.toString() as the message shows which callbacks fired when a file is missing.
        assertTrue(results.toString(), new File(drip.path, "drip.png").isFile());
        assertTrue(results.toString(), new File(background.path, "drip.png").isFile());
        assertTrue(results.containsAll(Arrays.asList("drip " + drip.path, "background " + background.path)));
    }

    /**
     * Records each drip callback as text so outcomes compare as a plain list.
     */
    private static DripInfoDownloadManager.DripInfoDownloadListener recorder(List<String> results) {
        return new DripInfoDownloadManager.DripInfoDownloadListener() {
            @Override
            public void onDripInfoDownloadSucceed(DripInfo info) {
                results.add("drip " + info.path);
            }

            @Override
            public void onDripInfoDownloadFailed(DripInfo info) {
                results.add("drip failed");
            }
        };
    }

    @Test
    public void dripDownloadThatTimesOutReportsOnlyTheFailure() throws Exception {
        TestServer.serveSample();
        TestScheduler clock = new TestScheduler();
        // Computation work now runs on the TestScheduler, so a timeout only fires when the test
        // advances the clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        List<String> results = new ArrayList<>();
        DripInfo drip = new DripInfo();
        drip.resId = 901;
        drip.zipUrl = "drip/901.zip";

        DripInfoDownloadManager.getInstance().downloadDripInfo(drip, recorder(results));
        // The clock passes 30 seconds before the server is allowed to answer, so the timeout fires
        // first; idle then lets the late download run, and the list proves no success is reported
        // after the failure.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        TestServer.idle();

        assertEquals(Arrays.asList("drip failed"), results);
    }
}
