/*
 * Drives the library screens for posters, stickers, group details and the main library tabs
 * against TestServer's sample content, with the remote config fetched into ConfigCache before
 * every test so the screens see its lists. Views are found by walking the window's view tree and
 * keeping only shown views with a given id, so hidden cells are not counted. Locked items are
 * offered through an AdLockDialog tagged "adlock", and RewardAdManager's fill flag decides whether
 * confirming it records an unlock.
 */
package com.velritia.collage.ui.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaria.ad.manager.RewardAdManager;
import com.velritia.collage.App;
import com.velritia.collage.TestServer;
import com.velritia.collage.helpr.AdUnlockManager;
import com.velritia.collage.helpr.GroupResParser;
import com.velritia.collage.stickers.activity.StickerLibActivity;
import com.velritia.collage.ui.common.AdLockDialog;
import com.velritia.collage.ui.main.GroupInfoDetailActivity;
import com.velritia.collage.ui.main.MainLibraryActivity;
import com.velritia.collage.ui.photoselector.NewPhotoSelectorActivity;
import com.velritia.collage.ui.poster.PosterManager;
import com.velritia.collage.ui.poster.activity.PosterFlowFragment;
import com.velritia.collage.ui.poster.activity.PosterMaterialActivity;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collagemaker.R;

import org.junit.After;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestServer.resetContent();
        TestServer.serveSample();
        // Fills ConfigCache before any screen starts; the empty callback ignores the result, and
        // idle waits for the fetch to finish.
        ConfigCache.getInstance().fetchRemoteConfig(config -> {
        });
        TestServer.idle();
    }

    @After
    public void tearDown() {
        TestServer.offline();
        // A filled reward ad left over from one test would unlock items in the next, so the flag
        // is cleared.
        RewardAdManager.getInstance().setFilledForTest(false);
    }

    /** Lets the lists' delayed first load run. */
    private static void settle() throws Exception {
        // idleFor runs main-looper posts delayed up to 300 ms, then idle finishes the network work
        // they start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestServer.idle();
    }

    /**
     * Depth-first walk in child order, so list indexes follow layout order and only views that are
     * actually shown are kept.
     */
    private static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : shown(root, id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    @Test
    public void freePosterDownloadsThenOpensThePickerAndOfflineItFails() throws Exception {
        PosterMaterialActivity library = Robolectric.setupActivity(PosterMaterialActivity.class);
        settle();
        View root = library.getWindow().getDecorView();

        // The first click on poster 0 downloads it, making 501 known to PosterManager; the second
        // click on the same poster opens NewPhotoSelectorActivity asking for 2 images.
        shown(root, R.id.iv_image).get(0).performClick();
        TestServer.idle();
        assertNotNull(PosterManager.getInstance().getComposeInfo(501));
        shown(root, R.id.iv_image).get(0).performClick();
        Intent picker = shadowOf(library).getNextStartedActivity();
        assertEquals(NewPhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(2, picker.getIntExtra("imageCount", 0));

        // With the server offline, another poster's download fails and shows the download_failed
        // toast.
        TestServer.offline();
        shown(root, R.id.iv_image).get(3).performClick();
        TestServer.idle();
        assertEquals(App.getContext().getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockedPosterIsRecordedUnlockedOnlyWhenAnAdRewards() throws Exception {
        PosterMaterialActivity library = Robolectric.setupActivity(PosterMaterialActivity.class);
        settle();
        View root = library.getWindow().getDecorView();

        // Poster 1 is locked, so clicking it shows the AdLockDialog.
        shown(root, R.id.iv_image).get(1).performClick();
        TestServer.idle();
        AdLockDialog dialog = (AdLockDialog) library.getSupportFragmentManager().findFragmentByTag("adlock");
        // With no reward ad filled, OK still downloads 502 but does not record it as unlocked.
        dialog.requireView().findViewById(R.id.btn_ok).performClick();
        TestServer.idle();
        assertNotNull(PosterManager.getInstance().getComposeInfo(502));
        assertFalse(AdUnlockManager.getInstance().isPosterUnlocked(502));

        // Once a reward ad is filled, the same OK records 502 as unlocked.
        RewardAdManager.getInstance().setFilledForTest(true);
        dialog.requireView().findViewById(R.id.btn_ok).performClick();
        TestServer.idle();
        assertTrue(AdUnlockManager.getInstance().isPosterUnlocked(502));
    }

    @Test
    public void recreatedPosterLibraryKeepsOneList() throws Exception {
        ActivityController<PosterMaterialActivity> library = Robolectric.buildActivity(PosterMaterialActivity.class).setup();
        // recreate() rebuilds the activity, and the fragment manager must end with exactly one
        // PosterFlowFragment, not a restored one plus a new one.
        library.recreate();
        settle();
        assertEquals(1, library.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PosterFlowFragment).count());
    }

    @Test
    public void posterSetWithNoPostersYetOpensNothing() throws Exception {
        // Serves a config whose only poster set 602 has an empty items list, then refetches so the
        // cache holds it.
        TestServer.serve(server.getRoot(), "{\"home_poster_config\":" + JSONObject.quote("[{\"groupId\":602,\"groupName\":\"Soon\",\"items\":[]}]") + "}");
        ConfigCache.getInstance().fetchRemoteConfig(config -> {
        });
        TestServer.idle();
        MainLibraryActivity library = Robolectric.setupActivity(MainLibraryActivity.class);
        ((ViewGroup) library.findViewById(R.id.ly_library_tabs)).getChildAt(3).performClick();
        settle();
        View root = library.getWindow().getDecorView();
        // The empty set is still labelled "Use", but clicking it starts no activity.
        assertEquals(List.of("Use"), texts(root, R.id.tv_download));

        shown(root, R.id.btn_download).get(0).performClick();
        assertNull(shadowOf(library).getNextStartedActivity());
    }

    @Test
    public void posterTabJumpsToTheHeaderOfItsPhotoCount() throws Exception {
        MainLibraryActivity library = Robolectric.setupActivity(MainLibraryActivity.class);
        ViewGroup tabs = library.findViewById(R.id.ly_library_tabs);
        tabs.getChildAt(2).performClick();
        settle();

        ViewGroup countTabs = library.findViewById(R.id.tab_container);
        // Count tab 3 scrolls the list so the header "4 Photos" is the first visible item and
        // marks the tab selected.
        countTabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = library.findViewById(R.id.recycler_view);
        int first = ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        View header = list.getLayoutManager().findViewByPosition(first);
        assertEquals("4 Photos", ((TextView) header.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(countTabs.getChildAt(3).isSelected());
    }

    @Test
    public void listsLabelEachItemByOwnedAdRateOrDownload() throws Exception {
        MainLibraryActivity library = Robolectric.setupActivity(MainLibraryActivity.class);
        ViewGroup tabs = library.findViewById(R.id.ly_library_tabs);
        tabs.getChildAt(1).performClick();
        settle();
        // Labels follow each item's state: owned items show "Use", downloadable ones "Download",
        // and rate-locked ones "Rate to unlock".
        assertEquals(List.of("Use", "Download", "Download", "Rate to unlock"), texts(library.getWindow().getDecorView(), R.id.tv_download));

        StickerLibActivity stickers = Robolectric.buildActivity(StickerLibActivity.class).setup().get();
        settle();
        // The sticker library labels ad-locked groups "Watch Ad"; clicking the owned first item
        // finishes it with group_key 1 and rid_key 1.
        assertEquals(List.of("Use", "Download", "Watch Ad"), texts(stickers.getWindow().getDecorView(), R.id.tv_download));
        shown(stickers.getWindow().getDecorView(), R.id.btn_download).get(0).performClick();
        assertTrue(stickers.isFinishing());
        assertEquals(1, shadowOf(stickers).getResultIntent().getIntExtra("group_key", 0));
        assertEquals(1, shadowOf(stickers).getResultIntent().getIntExtra("rid_key", 0));
    }

    @Test
    public void groupDetailDownloadsTheWholeGroupThenUsesIt() throws Exception {
        AppCompatActivity caller = Robolectric.setupActivity(AppCompatActivity.class);
        String groups = ConfigCache.getInstance().getString("home_sticker_config");
        // Group 2 of the cached sticker config is ad-locked, so the detail opens with "Watch Ad".
        GroupInfoDetailActivity.start(caller, GroupResParser.parseStickerGroups(groups).get(2), false);
        GroupInfoDetailActivity detail = Robolectric.buildActivity(GroupInfoDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView action = detail.findViewById(R.id.tv_download);
        assertEquals("Watch Ad", action.getText().toString());

        detail.findViewById(R.id.btn_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AdLockDialog) detail.getSupportFragmentManager().findFragmentByTag("adlock")).requireView().findViewById(R.id.btn_ok).performClick();
        // Confirming the dialog downloads the whole group; this waits until the label becomes
        // "Use".
        TestServer.idleUntil(() -> "Use".contentEquals(action.getText()));
        assertEquals("Use", action.getText().toString());

        detail.findViewById(R.id.btn_download).performClick();
        Intent editor = shadowOf(detail).getNextStartedActivity();
        // Using the group starts the editor with list 3 and resource 201 as extras.
        assertEquals(3, editor.getIntExtra("key_listId", 0));
        assertEquals(201, editor.getIntExtra("key_resId", 0));
    }
}
