/*
 * Runs the font, PIP frame and pattern group downloaders against the sample folder that TestServer
 * serves, one file present and one missing for each. Each callback writes "ok" or "failed" with
 * the resource id into results, and TestServer.idle lets the workers' callbacks reach the main
 * thread before the checks. Results are compared as sets, since the two downloads may finish in
 * either order. Each test then checks that only the success is registered with its manager as a
 * local file. tearDown clears the server folder again, so later tests run offline.
 */
package com.velritia.collage.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velritia.collage.TestServer;
import com.velritia.collage.model.PIPResInfo;
import com.velritia.collage.model.PatternGroupInfo;
import com.velritia.collage.model.PatternInfo;
import com.velritia.collage.pip.helper.PipDownloader;
import com.velritia.collage.pip.helper.PipResManager;
import com.velritia.collage.service.material.MaterialDownloader;
import com.velritia.collage.service.material.MaterialManager;
import com.velritia.collage.ui.custom.text.helpr.FontDownloader;
import com.velritia.collage.ui.custom.text.helpr.TextFontInfo;
import com.velritia.collage.ui.custom.text.helpr.TextFontManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DownloadersTest {

    /** What the downloads reported, as "ok 301" or "failed 302". */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.resetContent();
        TestServer.serveSample();
    }

    @After
    public void tearDown() {
        TestServer.offline();
    }

    /**
     * The path is the file's place in the served folder, not a local path.
     */
    private static TextFontInfo font(int resId, String path) {
        TextFontInfo font = new TextFontInfo();
        font.resId = resId;
        font.displayName = "Font " + resId;
        font.path = path;
        return font;
    }

    private void downloadFont(TextFontInfo font) {
        FontDownloader.getInstance().download(font, new FontDownloader.DownloadCallback() {
            @Override
            public void onSuccess(TextFontInfo info) {
                results.add("ok " + info.resId);
            }

            @Override
            public void onProgress(TextFontInfo info, float progress) {
            }

            @Override
            public void onFailed(TextFontInfo info) {
                results.add("failed " + info.resId);
            }
        });
    }

    @Test
    public void fontIsReadyAfterItsDownloadAndAMissingFileFails() throws Exception {
        TextFontInfo present = font(301, "fonts/301/font.ttf");

        downloadFont(present);
        downloadFont(font(304, "fonts/304/font.ttf"));
        TestServer.idle();

        // Font 301 exists in the sample folder and font 304 does not.
        assertEquals(Set.of("ok 301", "failed 304"), new HashSet<>(results));
        // Only a successful download makes the manager know the font; the failed id stays unknown.
        assertTrue(TextFontManager.getInstance().isFontReady(present));
        assertNotNull(TextFontManager.getInstance().getFontInfo(301));
        assertNull(TextFontManager.getInstance().getFontInfo(304));
    }

    private void downloadPip(int resId) {
        PIPResInfo info = new PIPResInfo();
        info.resId = resId;
        // Frame 701 exists in the sample folder, and frame 702 does not.
        info.frame = "pip/" + resId + "/frame.png";
        PipDownloader.getInstance().download(info, new PipDownloader.DownloadCallback() {
            @Override
            public void onDownloadSuccess(PIPResInfo info) {
                results.add("ok " + info.resId);
            }

            @Override
            public void onDownloadFailed(PIPResInfo info) {
                results.add("failed " + info.resId);
            }
        });
    }

    @Test
    public void pipFrameIsFoundLocallyAfterItsDownload() throws Exception {
        downloadPip(701);
        downloadPip(702);
        TestServer.idle();

        assertEquals(Set.of("ok 701", "failed 702"), new HashSet<>(results));
        // After success the manager's record points to a local file, not to the remote
        // "pip/701/frame.png".
        assertTrue(new File(PipResManager.getInstance().findResById(701).frame).isFile());
        assertNull(PipResManager.getInstance().findResById(702));
    }

    private void downloadPatterns(PatternGroupInfo group) {
        MaterialDownloader.getInstance().download(group, new MaterialDownloader.MaterialDownloadListener() {
            @Override
            public void onDownloadSuccess(PatternGroupInfo pattern) {
                results.add("ok " + pattern.resId);
            }

            @Override
            public void onDownloadProgress(float progress) {
            }

            @Override
            public void onDownloadFailed(PatternGroupInfo pattern) {
                results.add("failed " + pattern.resId);
            }
        });
    }

    @Test
    public void patternGroupIsReplacedByItsLocalCopyAndFailsWholeWhenAnImageIsMissing() throws Exception {
        // The sample's first pattern group, which the checks below show has id 401.
        PatternGroupInfo dots = MaterialManager.getInstance().getPatternGroups().get(0);
        PatternGroupInfo broken = new PatternGroupInfo();
        broken.resId = 499;
        // The copy has all of the good group's items plus one icon missing from the server, so one
        // missing image must fail the group as a whole.
        broken.items = new ArrayList<>(dots.items);
        PatternInfo missing = new PatternInfo();
        missing.icon = "patterns/499/1.png";
        broken.items.add(missing);

        downloadPatterns(dots);
        downloadPatterns(broken);
        TestServer.idle();

        assertEquals(Set.of("ok 401", "failed 499"), new HashSet<>(results));
        // Success replaces the manager's first group with its local copy: the same id, two
        // backgrounds, and icons that are local files.
        PatternGroupInfo local = MaterialManager.getInstance().getPatternGroups().get(0);
        assertEquals(401, local.resId);
        assertEquals(2, local.getBgInfos().size());
        assertTrue(new File(local.getBgInfos().get(1).icon).isFile());
    }
}
