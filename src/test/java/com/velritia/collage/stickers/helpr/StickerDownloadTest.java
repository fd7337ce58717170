/*
 * Exercises StickerDownloadManager for single stickers and its CategoryDownloader for whole lists,
 * with TestServer serving sample content where sticker 101 exists and 103 does not. Each download
 * reports success or failure through a listener, recorded as strings in results, and
 * StickerManager.isDownloaded reflects what finished. The timeout test replaces RxJava's
 * schedulers so the thirty-second limit is crossed without real waiting, and tearDown puts them
 * back.
 */
package com.velritia.collage.stickers.helpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velritia.collage.TestServer;
import com.velritia.collage.stickers.info.StickerCategoryInfo;
import com.velritia.collage.stickers.info.StickerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class StickerDownloadTest {

    /**
     * Written by the listener callbacks; JUnit makes a new test instance per test, so it always
     * starts empty.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.resetContent();
        TestServer.serveSample();
    }

    @After
    public void tearDown() {
        TestServer.offline();
        // Undoes the scheduler handlers set in the timeout test, which would otherwise affect
        // later tests.
        RxJavaPlugins.reset();
    }

    private static StickerInfo sticker(int resId) {
        StickerInfo info = new StickerInfo();
        info.resId = resId;
        // Paths follow the stickers/<resId>/ layout of the served sample, so 103 points at files
        // that are absent.
        info.icon = "stickers/" + resId + "/icon.png";
        info.src = "stickers/" + resId + "/src.png";
        return info;
    }

    private void download(int resId) {
        // onStart and onProgress are ignored; only the final outcome is recorded.
        StickerDownloadManager.getInstance().download(sticker(resId), new StickerDownloadManager.DownloadListener() {
            @Override
            public void onStart(StickerInfo info) {
            }

            @Override
            public void onProgress(StickerInfo info, float progress) {
            }

            @Override
            public void onSuccess(StickerInfo info) {
                results.add("ok " + info.resId);
            }

            @Override
            public void onFailure(StickerInfo info) {
                results.add("failed " + info.resId);
            }
        });
    }

    @Test
    public void missingStickerFails() throws Exception {
        download(103);
        TestServer.idle();

        assertEquals(Arrays.asList("failed 103"), results);
        assertFalse(StickerManager.getInstance().isDownloaded(103));
    }

    @Test
    public void downloadThatDoesNotAnswerInThirtySecondsFails() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Io work runs inline on the calling thread, while the TestScheduler on the computation
        // side drives the timeout.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());

        download(101);
        // Advancing 30 seconds before idle lets the timeout fire first, so only the failure is
        // reported even though sticker 101 exists.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        TestServer.idle();

        assertEquals(Arrays.asList("failed 101"), results);
    }

    @Test
    public void categoryWithOneGoodAndOneMissingStickerReportsProgressAndFailure() throws Exception {
        StickerCategoryInfo category = new StickerCategoryInfo();
        category.listId = 2;
        category.listArray = Arrays.asList(sticker(101), sticker(103));
        List<Float> progress = new ArrayList<>();

        StickerDownloadManager.CategoryDownloader.getInstance().download(category, new StickerDownloadManager.CategoryDownloader.CategoryListener() {
            @Override
            public void onStart(int listId) {
                results.add("start " + listId);
            }

            @Override
            public void onProgress(StickerInfo info, float value) {
                progress.add(value);
            }

            @Override
            public void onFinish(boolean success, int id) {
                results.add("finish " + success + " " + id);
            }
        });
        // Category callbacks arrive asynchronously; this waits until both start and finish are
        // recorded.
        TestServer.idleUntil(() -> results.size() == 2);

        assertEquals(Arrays.asList("start 2", "finish false 2"), results);
        // Progress counts successes only, whichever sticker reports first.
        assertEquals(2, progress.size());
        // One of two stickers succeeds, so the highest progress is 1 / 2 = 0.5.
        assertEquals(0.5f, Collections.max(progress), 0f);
        // The failure of 103 does not undo the finished download of 101.
        assertTrue(StickerManager.getInstance().isDownloaded(101));
    }
}
