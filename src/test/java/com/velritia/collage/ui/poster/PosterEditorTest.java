/*
 * Robolectric tests walk the poster and collage editor from photo picking through slot swapping,
 * filters, styles, stickers, text and saving. Photos are real PNG files in a temporary folder,
 * each filled with one colour from COLORS, so a pixel read from a slot or the saved image tells
 * which photo landed there; NATIVE graphics mode makes those pixels real. pick() plays the device
 * picker by answering the selector's GET_CONTENT request, and editor() builds
 * PosterComposeActivity from the resulting intent and drains TestServer, which setUp fills with
 * the sample content. Private fields are read by reflection, so their names must stay as written
 * here.
 */
package com.velritia.collage.ui.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.velritia.collage.TestServer;
import com.velritia.collage.filter.FilterManager;
import com.velritia.collage.ui.common.AdLockDialog;
import com.velritia.collage.ui.photoselector.NewPhotoSelectorActivity;
import com.velritia.collage.ui.poster.activity.PosterComposeActivity;
import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;
import com.velritia.collage.ui.poster.view.PosterComposeView;
import com.velritia.collage.stickers.helpr.StickerCategoryParser;
import com.velritia.collage.stickers.helpr.StickerManager;
import com.velritia.collage.stickers.info.StickerInfo;
import com.velritia.collage.stickers.view.StickerComposeView;
import com.velritia.collage.ui.custom.text.TextStickerComposeView;
import com.velritia.collage.ui.custom.text.TextStickerView;
import com.velritia.collage.ui.share.PhotoShareActivity;
import com.velritia.collage.util.io.FileUtils;
import com.velritia.collagemaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterEditorTest {

    /**
     * Indexed by photo position, so photos() can make at most four files; photos(4).get(3) is how
     * a yellow photo is obtained.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestServer.resetContent();
        TestServer.serveSample();
    }

    @After
    public void tearDown() {
        TestServer.offline();
    }

    /** Photo files of one colour each, as the picker's uris. */
    private ArrayList<String> photos(int count) throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // PNG is lossless, so each file holds exactly its colour, and 60x40 keeps decoding
            // cheap.
            Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            File file = folder.newFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uris.add(Uri.fromFile(file).toString());
        }
        return uris;
    }

    /** The picker's answer, as the device's picker gives it. */
    private static Intent picked(List<String> uris) {
        // The first uri goes both in the data field and as the clip's first item, with the rest
        // appended, so a reader of either sees the selection starting from the same photo.
        Intent result = new Intent().setData(Uri.parse(uris.get(0)));
        ClipData clip = ClipData.newRawUri("photos", Uri.parse(uris.get(0)));
        for (int i = 1; i < uris.size(); i++) {
            clip.addItem(new ClipData.Item(Uri.parse(uris.get(i))));
        }
        result.setClipData(clip);
        return result;
    }

    /** Runs the picker screen with an answer and returns what it started (null: nothing). */
    private Intent pick(Intent starter, List<String> uris) {
        // setup() runs create through resume, by which point the selector must already have
        // launched the system picker.
        ActivityController<NewPhotoSelectorActivity> picker = Robolectric.buildActivity(NewPhotoSelectorActivity.class, starter).setup();
        Intent request = shadowOf(picker.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Delivers the answer against the selector's own request intent, as the system would after
        // a pick.
        shadowOf(picker.get()).receiveResult(request, Activity.RESULT_OK, picked(uris));
        // The selector finishes whether it accepts or refuses the pick; a refusal shows as a null
        // return.
        assertTrue(picker.get().isFinishing());
        return shadowOf(picker.get()).getNextStartedActivity();
    }

    private PosterComposeActivity editor(Intent intent) throws Exception {
        PosterComposeActivity editor = Robolectric.buildActivity(PosterComposeActivity.class, intent).setup().get();
        // Draining TestServer lets template and photo loading finish before views are inspected.
        TestServer.idle();
        return editor;
    }

    private static List<Bitmap> originals(PosterComposeActivity editor) {
        return ReflectionHelpers.getField(editor, "originalBitmaps");
    }

    /**
     * Down, move and up 10 ms apart; the same start and end point acts as a tap that selects a
     * slot, different points as a drag between slots.
     */
    private static void touch(PosterComposeView view, float x, float y, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void collageIsSavedWithItsPhotosAndShown() throws Exception {
        // A plain Intent asks for no poster id, and the selector opens the collage editor with
        // both photos.
        Intent started = pick(new Intent(), photos(2));
        assertEquals(PosterComposeActivity.class.getName(), started.getComponent().getClassName());
        PosterComposeActivity editor = editor(started);
        PosterComposeView poster = editor.findViewById(R.id.view_poster);
        assertEquals(2, poster.getChildCount());

        editor.findViewById(R.id.btn_save).performClick();
        // Real time is given to the save's background work before TestServer is drained and the
        // share screen looked for.
        Thread.sleep(300);
        TestServer.idle();

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getData().getPath());
        TPhotoComposeInfo template = PosterManager.getInstance().getDefaultPosterInfo(2);
        // masks[i] is read as x, y, width, height, so the probe is the centre of the second slot;
        // with a mask of {540, 0, 540, 1080} it reads pixel (810, 540).
        int[] second = template.masks[1];
        // The album copy is a JPEG, so colours come back nearly, not exactly.
        int photo = saved.getPixel(second[0] + second[2] / 2, second[1] + second[3] / 2);
        // The second picked photo is green (COLORS[1]).
        assertTrue(Color.green(photo) > 240 && Color.red(photo) < 16 && Color.blue(photo) < 16);
        // High red and high blue together cannot come from the red or green photo, so pixel (2, 2)
        // must lie outside both slots.
        assertTrue(Color.red(saved.getPixel(2, 2)) > 240 && Color.blue(saved.getPixel(2, 2)) > 240);
    }

    @Test
    public void posterOpensInItsTemplateAndAWrongPhotoCountIsRefused() throws Exception {
        AppCompatActivity caller = Robolectric.setupActivity(AppCompatActivity.class);
        // Asks for exactly 3 photos for poster id 9003; the started intent is reused for both
        // picks below.
        NewPhotoSelectorActivity.start(caller, 3, 9003);
        Intent starter = shadowOf(caller).getNextStartedActivity();

        // Two photos for a three-photo poster start nothing and show the toast.
        assertNull(pick(starter, photos(2)));
        assertEquals("Please pick exactly 3 photos", ShadowToast.getTextOfLatestToast());

        Intent started = pick(starter, photos(3));
        // The requested id travels through the selector into the editor's intent.
        assertEquals(9003, started.getIntExtra("post_resid", 0));
        PosterComposeView poster = editor(started).findViewById(R.id.view_poster);
        assertEquals(3, poster.getChildCount());
    }

    @Test
    public void swapReplaceAndFiltersKeepEachSlotsBitmapsTogether() throws Exception {
        // Starting the editor with CollageIds skips the picker.
        PosterComposeActivity editor = editor(new Intent().putStringArrayListExtra("CollageIds", photos(2)));
        PosterComposeView poster = editor.findViewById(R.id.view_poster);
        // Points 5 px inside each slot's top-left corner; y is taken from slot 0, so this relies
        // on slot 1 also covering that height.
        float leftX = poster.getChildAt(0).getLeft() + 5;
        float rightX = poster.getChildAt(1).getLeft() + 5;
        float y = poster.getChildAt(0).getTop() + 5;
        Bitmap first = originals(editor).get(0);

        // Dragging slot 0 onto slot 1 must move its original and filtered bitmaps together, as the
        // same objects.
        touch(poster, leftX, y, rightX, y);
        assertSame(first, originals(editor).get(1));
        assertSame(first, editor.filteredBitmaps.get(1));

        // A tap without movement on the left slot selects it.
        touch(poster, leftX, y, leftX, y);
        assertEquals(0, poster.getSelectIndex());
        // With slot 0 selected the filter changes only slot 0; slot 1 still shows its original.
        editor.onFilterClicked(FilterManager.getInstance().getGroupInfo(101).items.get(3), 3);
        TestServer.idle();
        assertNotSame(originals(editor).get(0), editor.filteredBitmaps.get(0));
        assertSame(originals(editor).get(1), editor.filteredBitmaps.get(1));

        poster.clearSelection();
        // With no selection, slot 1 is filtered as well.
        editor.onFilterClicked(FilterManager.getInstance().getGroupInfo(101).items.get(4), 4);
        TestServer.idle();
        assertNotSame(originals(editor).get(1), editor.filteredBitmaps.get(1));
        // Filter item 0 restores the original at once, with no idle needed.
        editor.onFilterClicked(FilterManager.getInstance().getGroupInfo(101).items.get(0), 0);
        assertSame(originals(editor).get(1), editor.filteredBitmaps.get(1));

        touch(poster, rightX, y, rightX, y);
        // A replacement photo for the selected slot arrives as an activity result; the yellow file
        // must replace slot 1 and drop its filter, leaving filtered and original the same object.
        shadowOf(editor).callOnActivityResult(1004, Activity.RESULT_OK, new Intent().putExtra("RequestUriString", photos(4).get(3)));
        TestServer.idle();
        assertEquals(Color.YELLOW, originals(editor).get(1).getPixel(1, 1));
        assertSame(originals(editor).get(1), editor.filteredBitmaps.get(1));
    }

    @Test
    public void lockedStyleGoesThroughTheAdAndRatedStyleThroughTheRateDialog() throws Exception {
        PosterComposeActivity editor = editor(new Intent().putStringArrayListExtra("CollageIds", photos(3)));
        // A style built by hand so the test controls its flags; vip sends it through the unlock
        // dialog.
        TPhotoComposeInfo locked = new TPhotoComposeInfo();
        locked.resId = 502;
        locked.vip = true;
        locked.width = 1080;
        locked.height = 1080;
        locked.template = "posters/502/template.json";

        editor.onPosterStyleClicked(locked, 0);
        TestServer.idle();
        AdLockDialog dialog = ReflectionHelpers.getField(editor, "unlockDialog");
        // Accepting the dialog tries an ad before the template is fetched.
        dialog.requireView().findViewById(R.id.btn_ok).performClick();
        TestServer.idle();
        // No ad fills, so the template downloads anyway.
        assertNotNull(PosterManager.getInstance().getComposeInfo(502));

        TPhotoComposeInfo rated = new TPhotoComposeInfo();
        rated.resId = 505;
        rated.rate = true;
        rated.width = 1080;
        rated.height = 1350;
        rated.template = "posters/505/template.json";
        editor.onPosterStyleClicked(rated, 1);
        TestServer.idle();
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("rate"));
        // The first pick of a rate style shows the rate dialog and holds the template back;
        // picking it again loads it.
        assertNull(PosterManager.getInstance().getComposeInfo(505));
        editor.onPosterStyleClicked(rated, 1);
        TestServer.idle();
        assertNotNull(PosterManager.getInstance().getComposeInfo(505));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void stickersAndTypedTextGoOverThePoster() throws Exception {
        PosterComposeActivity editor = editor(new Intent().putStringArrayListExtra("CollageIds", photos(2)));
        StickerComposeView stickers = editor.findViewById(R.id.view_stickerview);
        TextStickerComposeView texts = editor.findViewById(R.id.lsq_text_stickerView);

        editor.findViewById(R.id.btn_sticker).performClick();
        // One bundled sticker by id, then one from the asset config whose second category's first
        // item needs a download that TestServer serves.
        editor.onStickerItemClicked(StickerManager.getInstance().getStickerById(1));
        StickerInfo remote = StickerCategoryParser.parse(FileUtils.readAsset(editor, "json_home_sticker_config.json")).get(1).listArray.get(0);
        editor.onStickerItemClicked(remote);
        TestServer.idle();
        List<?> added = ReflectionHelpers.getField(stickers, "items");
        assertEquals(2, added.size());
        // A used remote sticker becomes the first entry of the recent category, as the same
        // object.
        assertSame(remote, StickerManager.getInstance().getRecentCategory().listArray.get(0));

        editor.findViewById(R.id.btn_sticker_done).performClick();
        // SystemClock.sleep advances Robolectric's clock so time-based bar changes can run before
        // visibility is checked.
        SystemClock.sleep(600);
        TestServer.idle();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.lsq_sticker_bar).getVisibility());
        editor.findViewById(R.id.btn_text).performClick();
        SystemClock.sleep(600);
        editor.findViewById(R.id.btn_text_input).performClick();
        ((EditText) editor.findViewById(R.id.edit_text_input)).setText("Hello");
        // Completing input turns the typed text into the first text sticker and hides the input
        // layout.
        editor.findViewById(R.id.btn_input_complete).performClick();
        List<TextStickerView> typed = ReflectionHelpers.getField(texts, "items");
        assertEquals("Hello", ReflectionHelpers.getField(typed.get(0), "text"));
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.ly_input).getVisibility());
    }
}
