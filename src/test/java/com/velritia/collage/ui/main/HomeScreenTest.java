/*
 * Robolectric tests drive MainActivity through its home list, header buttons, photo permission
 * flow and back handling, with TestServer serving content. Every test starts from launch(), which
 * creates and resumes the activity, runs 400 ms of main-looper time and drains TestServer, so the
 * list is bound before anything reads it. Helpers read private fields by reflection (mGroups,
 * pendingAction), so renaming those fields breaks these tests at run time, not at build time.
 * setUp resets served content and tearDown takes the server offline, so one test's served list
 * does not carry into the next.
 */
package com.velritia.collage.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velritia.collage.App;
import com.velritia.collage.TestServer;
import com.velritia.collage.model.GroupBaseInfo;
import com.velritia.collage.ui.photoselector.NewPhotoSelectorActivity;
import com.velritia.collage.ui.photoselector.NewSinglePhotoSelectorActivity;
import com.velritia.collage.ui.poster.activity.PosterMaterialActivity;
import com.velritia.collage.util.ConfigCache;
import com.velritia.collagemaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        TestServer.resetContent();
    }

    @After
    public void tearDown() {
        TestServer.offline();
    }

    /**
     * Setup alone does not run work posted with a delay; idling 400 ms of looper time and then
     * TestServer lets the home list load before callers inspect it.
     */
    private static ActivityController<MainActivity> launch() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TestServer.idle();
        return home;
    }

    /**
     * Reads the private field by name, so this fails at run time if mGroups is renamed.
     */
    private static List<GroupBaseInfo> groups(MainActivity home) {
        return ReflectionHelpers.getField(home, "mGroups");
    }

    /**
     * Child 0 of the list is the header row, so this only finds header buttons while the list is
     * laid out and scrolled to the top.
     */
    private static View header(MainActivity home, int id) {
        RecyclerView list = home.findViewById(R.id.home_recycle_view);
        return list.getChildAt(0).findViewById(id);
    }

    /**
     * A full down and up pair mimics a real press; the idle then runs anything the press posted,
     * such as a toast or dialog, before the caller asserts.
     */
    private static void back(MainActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next queued start, so each call consumes it; null means nothing was started since
     * the last pop.
     */
    private static String next(MainActivity home) {
        Intent started = shadowOf(home).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void homeListsTheBundledGroupsUntilTheServerHasAList() throws Exception {
        MainActivity home = launch().get();
        // With no served list the activity shows the 3 bundled groups; the adapter's 4 items are
        // those 3 plus the header row.
        assertEquals(3, groups(home).size());
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.home_recycle_view)).getAdapter().getItemCount());

        TestServer.serveSample();
        // The empty callback is enough because the fetched list only takes effect on a later
        // launch, which is why a second activity is built instead of checking home again.
        ConfigCache.getInstance().fetchRemoteConfig(config -> {
        });
        TestServer.idle();
        MainActivity restarted = launch().get();
        // The sample list has 2 groups whose first has id 3, so the served list has replaced the
        // bundled one.
        assertEquals(2, groups(restarted).size());
        assertEquals(3, groups(restarted).get(0).groupId);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void onAWideScreenGroupImagesKeepTheirRatio() throws Exception {
        MainActivity home = launch().get();
        RecyclerView list = home.findViewById(R.id.home_recycle_view);
        View image = list.getChildAt(1).findViewById(R.id.iv_main_view);
        // Child 1 is the first group row. Integer division is used, so with a 1233 px wide image
        // the expected height is 1233 * 165 / 317 = 641.
        assertEquals(image.getWidth() * 165 / 317, image.getHeight());
    }

    @Test
    public void headerButtonsAskForPhotoAccessThenOpenTheirScreens() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity home = controller.get();
        header(home, R.id.btn_edit).performClick();
        // The edit button asks for the permission before opening anything.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Drops any start queued by the permission request, so later next() calls see only screens
        // the activity opened.
        shadowOf(home).getNextStartedActivity();
        // The result is delivered by hand; a denial must show a dialog and start no screen.
        home.onRequestPermissionsResult(253, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog denied = ShadowDialog.getLatestDialog();
        assertTrue(denied.isShowing());
        assertNull(next(home));

        header(home, R.id.btn_edit).performClick();
        shadowOf(home).getNextStartedActivity();
        // The grant is also recorded on the app, so a later permission check passes and not only
        // the callback arguments say granted.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        home.onRequestPermissionsResult(253, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(NewSinglePhotoSelectorActivity.class.getName(), next(home));
        // The resume after the system dialog shows no interstitial and keeps the action; the one
        // after the opened screen tries the interstitial (no fill) and clears it.
        controller.pause().resume();
        assertEquals(2, (int) ReflectionHelpers.getField(home, "pendingAction"));
        controller.pause().resume();
        assertEquals(-1, (int) ReflectionHelpers.getField(home, "pendingAction"));

        // The two arrays are paired by index and must stay the same length and order; with access
        // now granted, the photo buttons open their screens directly.
        int[] buttons = {R.id.btn_collage, R.id.btn_mag, R.id.btn_collage_free, R.id.btn_setting, R.id.btn_library};
        Class<?>[] screens = {NewPhotoSelectorActivity.class, PosterMaterialActivity.class, NewPhotoSelectorActivity.class,
                SettingsActivity.class, MainLibraryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            header(home, buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(home));
        }

        RecyclerView list = home.findViewById(R.id.home_recycle_view);
        // Child 1 is the first group row, so its detail intent must carry groups.get(0) as JSON
        // under the "group" extra.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("group").contains("\"groupId\":" + groups(home).get(0).groupId));
    }

    @Test
    public void backWarnsThenExitsAndTheSecondLaunchAsksForARatingOnce() throws Exception {
        MainActivity first = launch().get();
        back(first);
        // The first back on a first launch only warns with a toast and keeps the activity open.
        assertEquals(first.getString(R.string.press_again_exit_application), ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
        back(first);
        assertTrue(first.isFinishing());

        // The launch count carries over between activities in the same test, so this second launch
        // takes the rating path.
        MainActivity second = launch().get();
        back(second);
        // On the second launch the first back shows the rate dialog instead of the warning or
        // exiting.
        assertNotNull(second.getSupportFragmentManager().findFragmentByTag("rate"));
        assertFalse(second.isFinishing());
        ((DialogFragment) second.getSupportFragmentManager().findFragmentByTag("rate")).dismiss();
        // Idling lets the dismissal's fragment transaction complete before the next back.
        shadowOf(Looper.getMainLooper()).idle();
        back(second);
        // The rating prompt appears only once: this back shows no rate fragment, and the next one
        // exits.
        assertNull(second.getSupportFragmentManager().findFragmentByTag("rate"));
        back(second);
        assertTrue(second.isFinishing());
    }
}
