/*
 * Drives the photo editor end to end under Robolectric. A caller starts
 * NewSinglePhotoSelectorActivity, the test answers its picker request with a generated PNG, and
 * the selector then starts PhotoEditActivity in a mode from TuSdkConfig. Tests click through
 * stickers, text styling, filters on a separate BaseEditFragmentActivity, and neon sprites,
 * reading private fields such as "items", "photo" and "paint" by reflection to check state.
 * settle() flushes network work and main-looper delays between steps, and real sleeps give
 * off-thread rendering or saving time before the results are read.
 */
package com.velritia.collage.ui.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velritia.collage.TestServer;
import com.velritia.collage.stickers.activity.StickerLibActivity;
import com.velritia.collage.stickers.helpr.StickerCategoryParser;
import com.velritia.collage.stickers.info.StickerCategoryInfo;
import com.velritia.collage.stickers.info.StickerInfo;
import com.velritia.collage.ui.common.BaseEditFragmentActivity;
import com.velritia.collage.ui.fragment.StickerFragment;
import com.velritia.collage.ui.fragment.TextEditFragment;
import com.velritia.collage.ui.main.GroupInfoDetailActivity;
import com.velritia.collage.ui.neo.SegmentView;
import com.velritia.collage.ui.photoselector.NewSinglePhotoSelectorActivity;
import com.velritia.collage.ui.share.PhotoShareActivity;
import com.velritia.collage.ui.tusdk.custom.TuSdkConfig;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    /**
     * The two colors differ by 50, 120 and 80 in red, green and blue, so near() with its tolerance
     * of 40 per channel never confuses ground with figure.
     */
    private static final int GROUND = Color.rgb(40, 160, 40);
    private static final int PERSON = Color.rgb(90, 40, 120);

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

    /** A 200x150 photo: ground with a standing figure in the middle. */
    private Uri photo() throws Exception {
        // The figure is an ellipse centered at (100, 75) with half-width 24 and half-height 67,
        // spanning x 76 to 124 and y 8 to 142; pixel (5, 5) is ground, while (100, 20) and (100,
        // 130) fall inside the figure and (27, 70) outside it.
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 200; x++) {
                double dx = (x - 100) / 24.0;
                double dy = (y - 75) / 67.0;
                // A pixel belongs to the figure when the scaled distance is at most 1; for (100,
                // 20) that is 0 + (55/67)² ≈ 0.67, so it is inside.
                photo.setPixel(x, y, dx * dx + dy * dy <= 1 ? PERSON : GROUND);
            }
        }
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the editor decodes exactly these two colors.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Three rounds because finished network work can post to the main looper, and those posts can
     * start more work; each round also runs main-looper posts delayed up to 100 ms.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            TestServer.idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The editor as the single-photo picker opens it, after the device's picker answered. */
    private PhotoEditActivity openThroughPicker(Intent pickerStarter) throws Exception {
        // setup() runs the selector's lifecycle, during which it launches the system picker
        // request read on the next line.
        ActivityController<NewSinglePhotoSelectorActivity> picker = Robolectric.buildActivity(NewSinglePhotoSelectorActivity.class, pickerStarter).setup();
        Intent request = shadowOf(picker.get()).getNextStartedActivity();
        // Answers the picker with the generated photo; the selector reacts by starting the editor,
        // read next.
        shadowOf(picker.get()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo()));
        Intent started = shadowOf(picker.get()).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), started.getComponent().getClassName());
        // The editor is built from the exact intent the selector started, so extras such as mode
        // and resId carry over.
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, started).setup().get();
        settle();
        return editor;
    }

    private PhotoEditActivity open(String mode, int resId) throws Exception {
        AppCompatActivity caller = Robolectric.setupActivity(AppCompatActivity.class);
        // mode and resId travel in the selector's intent and from there to the editor.
        NewSinglePhotoSelectorActivity.start(caller, mode, resId);
        return openThroughPicker(shadowOf(caller).getNextStartedActivity());
    }

    private static Fragment child(PhotoEditActivity editor) {
        // The panel of the open tool lives in ly_action_container; null means no tool is open.
        return editor.getSupportFragmentManager().findFragmentById(R.id.ly_action_container);
    }

    private static List<?> items(View layer) {
        return ReflectionHelpers.getField(layer, "items");
    }

    private static Bitmap photoOf(PhotoEditActivity editor) {
        return ReflectionHelpers.getField(editor, "photo");
    }

    private static StickerCategoryInfo shownList(View panel) {
        List<StickerCategoryInfo> lists = ReflectionHelpers.getField(panel, "categories");
        // Picks the category at the panel's selectedPosition, which is the sticker list the panel
        // shows.
        return lists.get(ReflectionHelpers.<Integer>getField(panel, "selectedPosition"));
    }

    private static View cell(View strip, int position) {
        // Strips keep their cells in a private "row" group, so position indexes its children in
        // screen order.
        return ((ViewGroup) ReflectionHelpers.getField(strip, "row")).getChildAt(position);
    }

    private static boolean near(int color, int expected) {
        // Each channel must be within 39 of the expected value, which tolerates filtering or
        // blending but not a swap of ground and figure.
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /**
     * Scans every pixel and stops at the first near match, so it answers whether the color appears
     * anywhere.
     */
    private static boolean has(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (near(bitmap.getPixel(x, y), color)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void photoWithStickersAndStyledTextIsSavedAndShared() throws Exception {
        // PHOTO_KEY mode with resId 1 opens with one sticker already placed and the sticker editor
        // as the open tool.
        PhotoEditActivity editor = open(TuSdkConfig.PHOTO_KEY, 1);
        View stickers = editor.findViewById(R.id.view_sticker);
        assertEquals(1, items(stickers).size());

        StickerFragment stickerEditor = (StickerFragment) child(editor);
        // Takes the first sticker of list 1 from the bundled sticker config; after the click,
        // settle lets any work it starts finish before the count is checked.
        StickerInfo remote = StickerCategoryParser.parse(FileUtils.readAsset(editor, "json_home_sticker_config.json")).get(1).listArray.get(0);
        stickerEditor.onStickerItemClicked(remote);
        settle();
        assertEquals(2, items(stickers).size());

        editor.findViewById(R.id.btn_edit_text).performClick();
        settle();
        // The text tool replaces the sticker tool in the action container.
        assertTrue(child(editor) instanceof TextEditFragment);
        editor.findViewById(R.id.btn_text_input).performClick();
        ((EditText) editor.findViewById(R.id.edit_text_input)).setText("WWWW");
        editor.findViewById(R.id.btn_input_complete).performClick();
        editor.findViewById(R.id.btn_text_color).performClick();
        cell(editor.findViewById(R.id.color_scroll_view), 1).performClick();
        settle();

        editor.findViewById(R.id.lsq_doneButton).performClick();
        // The real sleep gives the save time to run before settle flushes the started share
        // intent.
        Thread.sleep(300);
        settle();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the saved file as its data URI.
        Bitmap saved = BitmapFactory.decodeFile(share.getData().getPath());
        // Width 200 matches the source photo, so saving keeps the original size.
        assertEquals(200, saved.getWidth());
        // Pixel (5, 5) is ground in the source and must still be ground after saving.
        assertTrue(near(saved.getPixel(5, 5), GROUND));
        // Both stickers and the black text are on it.
        assertTrue(has(saved, 0xFFE53935) && has(saved, 0xFFFB8C00) && has(saved, Color.BLACK));
    }

    @Test
    public void textStyleModesMapTheSlidersOntoTheSticker() throws Exception {
        // TYPE_FONT mode opens with a text sticker whose paint already uses a typeface other than
        // the default.
        PhotoEditActivity editor = open(TuSdkConfig.TYPE_FONT, 1);
        Object sticker = items(editor.findViewById(R.id.view_text_sticker)).get(0);
        Paint paint = ReflectionHelpers.getField(sticker, "paint");
        assertNotSame(Typeface.DEFAULT, paint.getTypeface());

        editor.findViewById(R.id.btn_text_add).performClick();
        editor.findViewById(R.id.btn_font_stroke_color).performClick();
        // Entering stroke mode gives the sticker a black stroke of width 4 as its starting values.
        assertEquals(Color.BLACK, (int) ReflectionHelpers.getField(sticker, "strokeColor"));
        assertEquals(4, (int) ReflectionHelpers.getField(sticker, "strokeWidth"));
        ((SeekBar) editor.findViewById(R.id.seek_bar_stroke)).setProgress(52);
        // Slider progress 52 maps to a stroke width of 10, so progress is scaled rather than used
        // as pixels.
        assertEquals(10, (int) ReflectionHelpers.getField(sticker, "strokeWidth"));

        editor.findViewById(R.id.btn_font_shadow_color).performClick();
        // Entering shadow mode starts with an offset of 2; progress 75 then gives 5.
        assertEquals(2, (int) ReflectionHelpers.getField(sticker, "shadowOffset"));
        ((SeekBar) editor.findViewById(R.id.seek_bar_shadow)).setProgress(75);
        assertEquals(5, (int) ReflectionHelpers.getField(sticker, "shadowOffset"));
        cell(editor.findViewById(R.id.color_scroll_view), 3).performClick();
        // In shadow mode the color strip sets shadowColor; cell 3 is 0xFFE53935.
        assertEquals(0xFFE53935, (int) ReflectionHelpers.getField(sticker, "shadowColor"));

        editor.findViewById(R.id.btn_font_color).performClick();
        ((SeekBar) editor.findViewById(R.id.seek_bar_alpha)).setProgress(50);
        // Alpha progress 50 gives 127, which matches 255 × 50 / 100 = 127.5 with the fraction
        // dropped.
        assertEquals(127, (int) ReflectionHelpers.getField(sticker, "alpha"));

        editor.findViewById(R.id.btn_text_close).performClick();
        settle();
        // Closing the text tool removes its fragment, leaving the action container empty.
        assertNull(child(editor));
    }

    /** Opens the filter screen from the editor; the fragment is handed over to it. */
    private ActivityController<BaseEditFragmentActivity> filterScreen(PhotoEditActivity editor) throws Exception {
        // Under Robolectric SystemClock.sleep moves the simulated clock, so the click happens 600
        // ms after any earlier one without real waiting.
        SystemClock.sleep(600);
        editor.findViewById(R.id.btn_edit_filter).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        // The filter screen is built from the intent the editor started, so it gets the extras the
        // editor sent.
        ActivityController<BaseEditFragmentActivity> screen = Robolectric.buildActivity(BaseEditFragmentActivity.class, started).setup();
        settle();
        return screen;
    }

    @Test
    public void filterCompleteReplacesThePhotoAndCancelKeepsIt() throws Exception {
        PhotoEditActivity editor = open(TuSdkConfig.DEFAULT_MODE, 0);
        // The original bitmap is kept to compare identity and pixels after complete and cancel.
        Bitmap original = photoOf(editor);

        BaseEditFragmentActivity screen = filterScreen(editor).get();
        View folders = screen.findViewById(R.id.filter_group_scroll_view);
        // Vivid is not available yet: it goes through the group detail and opens on return.
        cell(folders, 1).performClick();
        // Tapping the group that is not available yet starts GroupInfoDetailActivity instead of
        // opening the group.
        Intent detailRequest = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupInfoDetailActivity.class.getName(), detailRequest.getComponent().getClassName());
        GroupInfoDetailActivity detail = Robolectric.buildActivity(GroupInfoDetailActivity.class, detailRequest).setup().get();
        // The first click downloads the group and settle lets it finish; after a 600 ms gap the
        // second click uses it and sets the result sent back to the filter screen.
        detail.findViewById(R.id.btn_download).performClick();
        settle();
        SystemClock.sleep(600);
        detail.findViewById(R.id.btn_download).performClick();
        // Hands the detail's result code and intent back to the filter screen, which then opens
        // the downloaded group.
        shadowOf(screen).receiveResult(detailRequest, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        View filterStrip = screen.findViewById(R.id.filter_scroll_view);
        // The opened group shows three filter cells.
        assertEquals(3, ((ViewGroup) ReflectionHelpers.getField(filterStrip, "row")).getChildCount());

        // Cell 1 applies a filter; the sleep and settle let its rendering finish.
        cell(filterStrip, 1).performClick();
        Thread.sleep(200);
        settle();
        View processed = screen.findViewById(R.id.iv_process_image);
        View image = screen.findViewById(R.id.lsq_imageWrapView);
        long now = SystemClock.uptimeMillis();
        // Pressing the image hides the processed view so the unfiltered photo shows; releasing it
        // shows the processed view again.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.INVISIBLE, processed.getVisibility());
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, processed.getVisibility());
        // Tapping the filter that is already selected opens filter_config_view for its settings.
        cell(filterStrip, 1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.filter_config_view).getVisibility());

        screen.findViewById(R.id.btn_complete).performClick();
        Thread.sleep(300);
        settle();
        // Complete finishes the screen and hands a new bitmap back to the editor; a changed pixel
        // at (5, 5) shows the filter was applied.
        assertTrue(screen.isFinishing());
        Bitmap filtered = photoOf(editor);
        assertNotSame(original, filtered);
        assertTrue(filtered.getPixel(5, 5) != original.getPixel(5, 5));

        BaseEditFragmentActivity again = filterScreen(editor).get();
        cell(again.findViewById(R.id.filter_group_scroll_view), 0).performClick();
        // A filter from the first group is chosen on a second visit and then cancelled, so the
        // editor must keep the very same bitmap object.
        cell(again.findViewById(R.id.filter_scroll_view), 3).performClick();
        Thread.sleep(200);
        settle();
        again.findViewById(R.id.btn_cancel).performClick();
        settle();
        assertTrue(again.isFinishing());
        assertSame(filtered, photoOf(editor));
    }

    @Test
    public void filterSetBackToTheOriginalCompletesWithTheOriginal() throws Exception {
        PhotoEditActivity editor = open(TuSdkConfig.DEFAULT_MODE, 0);
        Bitmap original = photoOf(editor);
        BaseEditFragmentActivity screen = filterScreen(editor).get();
        cell(screen.findViewById(R.id.filter_group_scroll_view), 0).performClick();
        View filterStrip = screen.findViewById(R.id.filter_scroll_view);
        cell(filterStrip, 1).performClick();
        Thread.sleep(200);
        settle();

        // Going back to cell 0 after a filter returns to the unfiltered state, so complete writes
        // back pixels equal to the original.
        cell(filterStrip, 0).performClick();
        screen.findViewById(R.id.btn_complete).performClick();
        Thread.sleep(300);
        settle();
        assertEquals(original.getPixel(5, 5), photoOf(editor).getPixel(5, 5));
    }

    private static void tapFirstSprite(PhotoEditActivity editor) throws Exception {
        // Tapping the first child of the sprite list applies the first neon sprite around the
        // segmented figure; sleep and settle let it render.
        RecyclerView sprites = editor.findViewById(R.id.recycler_view);
        sprites.getChildAt(0).performClick();
        Thread.sleep(200);
        settle();
    }

    @Test
    public void neonSpriteGoesBehindAndInFrontOfTheCutOutAndCancelRestores() throws Exception {
        PhotoEditActivity editor = open(TuSdkConfig.DEFAULT_MODE, 0);
        Bitmap original = photoOf(editor);
        editor.findViewById(R.id.btn_edit_neon).performClick();
        settle();
        SegmentView segment = editor.getSegmentView();
        // Neon mode shows the SegmentView and makes the complete button visible.
        assertEquals(View.VISIBLE, segment.getVisibility());
        assertTrue(editor.findViewById(R.id.lsq_completeButton).isShown());

        tapFirstSprite(editor);
        // getResultBitmap is the preview built from the cut-out figure and the sprite.
        Bitmap preview = segment.getResultBitmap();
        // The ring's top passes behind the figure, its lower half in front, its sides over the ground.
        assertTrue(near(preview.getPixel(100, 20), PERSON));
        // Pixel (100, 130) lies inside the figure but matches neither color, so the ring's lower
        // half is drawn over the figure there.
        assertTrue(!near(preview.getPixel(100, 130), PERSON) && !near(preview.getPixel(100, 130), GROUND));
        // Pixel (27, 70) lies outside the figure, where the ring covers the ground.
        assertTrue(!near(preview.getPixel(27, 70), GROUND));

        // Cancel restores the same bitmap object and hides the SegmentView again.
        editor.findViewById(R.id.lsq_cancelButton).performClick();
        settle();
        assertSame(original, photoOf(editor));
        assertEquals(View.INVISIBLE, segment.getVisibility());

        editor.findViewById(R.id.btn_edit_neon).performClick();
        settle();
        // Lets simulated time pass between reopening neon mode and tapping the sprite.
        SystemClock.sleep(600);
        tapFirstSprite(editor);
        // Complete writes the ring into the editor's photo with the same front and back layering
        // as the preview and closes the tool.
        editor.findViewById(R.id.lsq_completeButton).performClick();
        settle();
        Bitmap result = photoOf(editor);
        assertTrue(near(result.getPixel(100, 20), PERSON));
        assertTrue(!near(result.getPixel(100, 130), PERSON) && !near(result.getPixel(100, 130), GROUND));
        assertNull(child(editor));
    }

    @Test
    public void stickerEditorOpensOnTheGroupAndTakesTheLibrarysChoice() throws Exception {
        AppCompatActivity caller = Robolectric.setupActivity(AppCompatActivity.class);
        // startForPosition also passes list id 2, so the sticker panel opens on list 2 with
        // nothing placed for resId 0.
        NewSinglePhotoSelectorActivity.startForPosition(caller, TuSdkConfig.PHOTO_KEY, 0, 2);
        PhotoEditActivity editor = openThroughPicker(shadowOf(caller).getNextStartedActivity());
        View panel = editor.findViewById(R.id.sticker_panel);
        assertEquals(2, shownList(panel).listId);
        assertEquals(0, items(editor.findViewById(R.id.view_sticker)).size());

        editor.findViewById(R.id.btn_sticker_more).performClick();
        // The "more" button starts StickerLibActivity.
        Intent library = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickerLibActivity.class.getName(), library.getComponent().getClassName());
        // The library answers with list 1 and sticker 3 under "group_key" and "rid_key"; the panel
        // switches to list 1 and places that sticker.
        shadowOf(editor).receiveResult(library, Activity.RESULT_OK, new Intent().putExtra("group_key", 1).putExtra("rid_key", 3));
        settle();
        assertEquals(1, shownList(panel).listId);
        assertEquals(1, items(editor.findViewById(R.id.view_sticker)).size());
    }
}
