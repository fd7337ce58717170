/*
 * Mirrors the app's back stack in a deque of Screen records and drives each activity's lifecycle
 * itself. launch pushes a new screen, and perform turns one step into taps, keys, text or answers.
 * After every launch and step, settle loops until nothing changes: it opens started activities,
 * parks picker and permission requests, and pops finished screens, passing results down. The
 * pending fields carry picker and permission requests from settle to the later steps pick and
 * tap:Allow. report then reads the top screen and any dialog, and writes numbered screenshots.
 */
package com.velritia.collage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The README start command: the app under Robolectric, its host here. It starts the launcher
 * activity (or the activity of a first "start:" step), runs the steps of the system property
 * app.steps one by one and, after the start and after each step, prints the screen (activity,
 * visible views with id name and text) and writes a PNG screenshot to target/screens/.
 *
 * Steps, separated by ";": start:CLASS, tap:ID-OR-TEXT[@FX,FY], type:ID=TEXT, back, wait:MS,
 * pick:FILE,FILE... (answers the pending photo picker request); tap:Allow and tap:Don't allow
 * answer the system's permission dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** An activity on the host's stack, and how it was started. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /**
     * The head is the visible screen; only the entries below it can receive results when it
     * finishes.
     */
    private final Deque<Screen> stack = new ArrayDeque<>();
    /**
     * Set by settle when a picker intent finds no activity in the app, and cleared once pick
     * answers it; pickRequester is the screen that asked.
     */
    private ShadowActivity.IntentForResult pendingPick;
    private Activity pickRequester;
    private final File screens = new File("target/screens");
    /**
     * Numbers the screenshots in order, so their file names sort as the steps ran.
     */
    private int shot;
    /**
     * Kept so a toast that is still the latest one at the next report is not printed again.
     */
    private Toast lastToast;
    /**
     * pendingPermissions is the request the dialog shows until it is answered. answeredPermissions
     * is the last request seen, so the same object is not shown twice. permissionRequest is the
     * intent the activity started, and it is used again to deliver the answer.
     */
    private ShadowActivity.PermissionsRequest pendingPermissions;
    private ShadowActivity.PermissionsRequest answeredPermissions;
    private Intent permissionRequest;

    @Test
    public void run() throws Exception {
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        // As on a device, the public Pictures folder lies in the external storage (the file provider's root).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // An empty property splits to one empty string, so steps[0] always exists; the launcher
        // activity then starts and the empty step is skipped below.
        String[] steps = System.getProperty("app.steps", "").split(";");
        int first = 0;
        if (steps[0].startsWith("start:")) {
            // substring(6) drops "start:". Request code -1 marks a screen whose result never goes
            // back to the one below.
            launch(new Intent().setClassName(App.getContext(), steps[0].substring(6).trim()), -1);
            first = 1;
        } else {
            launch(App.getContext().getPackageManager().getLaunchIntentForPackage(App.getContext().getPackageName()), -1);
        }
        report("start");
        for (int i = first; i < steps.length; i++) {
            String step = steps[i].trim();
            if (!step.isEmpty()) {
                perform(step);
                report(step);
            }
        }
    }

    /**
     * Needs an intent with an explicit component; settle resolves implicit intents before calling
     * here. A finishing top screen is destroyed and dropped with no result delivered, and any
     * other top screen is paused and stopped. The new one goes through setup and then settle,
     * which can call launch again in turn.
     */
    private void launch(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
            stack.pop().controller.pause().stop().destroy();
        } else if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        stack.push(new Screen(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode));
        settle();
    }

    private void perform(String step) throws Exception {
        // Everything after the first colon is the argument; "back" has none and gets "".
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1).trim() : "";
        if (step.startsWith("start:")) {
            launch(new Intent().setClassName(App.getContext(), arg), -1);
        } else if (step.startsWith("tap:") && pendingPermissions != null && (arg.equals("Allow") || arg.equals("Don't allow"))) {
            answerPermissions(arg.equals("Allow"));
        } else if (step.startsWith("tap:")) {
            String[] target = arg.split("@");
            // A user's taps are more than half a second apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            View view = find(target[0]);
            if (view == null) {
                System.out.println("!! no view " + target[0]);
                return;
            }
            String[] at = (target.length > 1 ? target[1] : "0.5,0.5").split(",");
            tap(view, Float.parseFloat(at[0]), Float.parseFloat(at[1]));
        } else if (step.startsWith("type:")) {
            // Only the first '=' splits the key from the text, so the typed text may itself
            // contain '='.
            View view = find(arg.substring(0, arg.indexOf('=')));
            ((EditText) view).setText(arg.substring(arg.indexOf('=') + 1));
        } else if (step.equals("back")) {
            // Back closes the top dialog first, as on a device, and reaches the activity only when
            // no dialog shows.
            Dialog dialog = topDialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                Activity activity = stack.peek().controller.get();
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (step.startsWith("wait:")) {
            // Time passes as on a device: the clock and real time move on, and the screen is drawn now and then.
            for (long waited = 0; waited < Long.parseLong(arg); waited += 100) {
                // The loop runs in 100 ms slices, rounding up: "wait:250" runs three slices, 300
                // ms in all.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                drawFrame();
            }
        } else if (step.startsWith("pick:")) {
            pick(arg.split(","));
        } else {
            System.out.println("!! unknown step " + step);
        }
        // Settling after every step lets started or finished screens change before report reads
        // the top of the stack.
        settle();
    }

    /** A finger down and up at a point of the view (fractions of its size), through its window. */
    private static void tap(View view, float fx, float fy) {
        // The user scrolls the view into sight first.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // The scroll requested above takes effect only once the looper runs, so the location is
        // read after it.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates: a 100x50 view at (40,200) tapped at 0.5,0.5 gets x=90, y=225.
        float x = at[0] + view.getWidth() * fx;
        float y = at[1] + view.getHeight() * fy;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is timed 50 ms after the down, so the root sees one short press at the same
        // point.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Answers the pending picker request with file uris (one as data, more as clip data). */
    private void pick(String[] files) {
        if (pendingPick == null) {
            System.out.println("!! no photo picker is open");
            return;
        }
        Intent result = new Intent();
        // Relative paths resolve against the working directory of the test run.
        Uri first = Uri.fromFile(new File(files[0].trim()).getAbsoluteFile());
        result.setData(first);
        if (files.length > 1) {
            // The clip starts with the first file too, so "pick:a.jpg,b.jpg" sets a.jpg as data
            // and the clip holds [a.jpg, b.jpg].
            ClipData clip = ClipData.newRawUri("photos", first);
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(new File(files[i].trim()).getAbsoluteFile())));
            }
            result.setClipData(clip);
        }
        // Passing the request's own intent lets Robolectric match the result to the request code
        // it was started with.
        shadowOf(pickRequester).receiveResult(pendingPick.intent, Activity.RESULT_OK, result);
        pendingPick = null;
    }

    /**
     * Answers the system's permission dialog as the user would: the screen below it resumes after
     * getting the answer.
     */
    private void answerPermissions(boolean allow) {
        String[] permissions = pendingPermissions.requestedPermissions;
        // A new int array is all zeros, which is PERMISSION_GRANTED, so on Allow the results
        // already read granted.
        int[] results = new int[permissions.length];
        if (allow) {
            // Granting on the application makes later permission checks of the app see the
            // permissions as held.
            shadowOf(App.getInstance()).grantPermissions(permissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The system's answer ends the activity's request, as on a device.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(stack.peek().controller.get()).receiveResult(permissionRequest, Activity.RESULT_OK, answer);
        pendingPermissions = null;
        // Undoes the pause that settle applied when the dialog appeared.
        stack.peek().controller.resume();
    }

    /** Runs posted work, opens started activities and closes finished ones until nothing changes. */
    private void settle() throws Exception {
        // Each round handles at most one change and starts over; after 50 busy rounds it returns
        // without drawing.
        for (int round = 0; round < 50; round++) {
            // Five idle passes with 20 ms sleeps give worker threads about 100 ms to post results
            // to the main looper.
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Activity top = stack.peek().controller.get();
            // Taking the next started intent removes it, so each one is handled once.
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                Intent intent = next.intent.getComponent() != null ? next.intent : resolve(next.intent);
                if (intent != null) {
                    // The request code stays on the new Screen; a negative one means no result
                    // goes back when it finishes.
                    launch(intent, next.requestCode);
                } else if (isPicker(next.intent)) {
                    pendingPick = next;
                    pickRequester = top;
                    System.out.println("-- photo picker open (step pick:FILE,...): " + next.intent);
                } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                    // Only the intent is kept here; the dialog itself opens in a later round from
                    // getLastRequestedPermission.
                    permissionRequest = next.intent;
                } else {
                    System.out.println("-- system would handle: " + next.intent);
                }
                continue;
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            // The shadow keeps returning its last request, so an identity check against the
            // answered one stops the same dialog from reopening every round; a new request is a
            // new object.
            if (asked != null && asked != answeredPermissions) {
                // The system's dialog comes over the screen, which pauses until it is answered.
                answeredPermissions = asked;
                pendingPermissions = asked;
                stack.peek().controller.pause();
                continue;
            }
            // The last screen is left on the stack, so report can still name it and mark it
            // "(finishing)".
            if (top.isFinishing() && stack.size() == 1) {
                System.out.println("-- the app closed its last screen");
                return;
            }
            if (top.isFinishing()) {
                Screen done = stack.pop();
                // The top screen is destroyed before the one below gets its result and resumes, in
                // a device's order.
                done.controller.pause().stop().destroy();
                Screen below = stack.peek();
                if (done.requestCode >= 0) {
                    shadowOf(below.controller.get()).receiveResult(done.intent, shadowOf(done.controller.get()).getResultCode(),
                            shadowOf(done.controller.get()).getResultIntent());
                }
                // The screen below was stopped when the one above launched, so it needs start
                // before resume.
                below.controller.start().resume();
                continue;
            }
            // Drawing only once things have settled moves animations on by one frame per settle.
            drawFrame();
            return;
        }
    }

    /**
     * Draws the top screen as a device would for its next frame, so that view animations move on
     * with the clock (the host has no display to draw them).
     */
    private Bitmap drawFrame() {
        View decor = stack.peek().controller.get().getWindow().getDecorView();
        // mAttachInfo is null while the decor view is not attached. Its drawing time is what
        // View.getDrawingTime returns and what animations sample.
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
        // Bitmap.createBitmap rejects a zero width or height, so an unlaid-out decor still gets a
        // 1x1 bitmap; the white fill stands behind transparent windows.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        return bitmap;
    }

    /** The app's own activity for an implicit intent, or null. */
    private Intent resolve(Intent intent) {
        List<ResolveInfo> found = App.getContext().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : found) {
            if (App.getContext().getPackageName().equals(info.activityInfo.packageName)) {
                // A copy keeps the action, data and extras and only adds the app's class; the
                // first activity of the app's own package wins.
                return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return null;
    }

    private static boolean isPicker(Intent intent) {
        return Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction())
                || Intent.ACTION_OPEN_DOCUMENT.equals(intent.getAction());
    }

    private Dialog topDialog() {
        Dialog top = null;
        // The shown list can hold dismissed dialogs, so the last one still showing is taken as the
        // top one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog;
            }
        }
        return top;
    }

    /** A shown view whose id name or text is the key, in the top dialog first. */
    private View find(String key) {
        Dialog dialog = topDialog();
        // Searching the dialog first makes its button win over a view with the same text beneath
        // it.
        View found = dialog == null ? null : find(dialog.getWindow().getDecorView(), key);
        return found != null ? found : find(stack.peek().controller.get().getWindow().getDecorView(), key);
    }

    private View find(View view, String key) {
        // A hidden view hides its whole subtree, so nothing unseen can be tapped or typed into.
        if (!view.isShown()) {
            return null;
        }
        // Matches by resource entry name, TextView text or content description; the search is
        // depth first, parent before children, and the first match wins.
        if (key.equals(idName(view)) || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))
                || key.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            // Ids that have no resource entry, such as generated ones, make this throw, and they
            // count as having no name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void report(String step) throws Exception {
        System.out.println();
        System.out.println("== after " + step);
        Activity activity = stack.peek().controller.get();
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        print(decor, 1);
        Toast toast = ShadowToast.getLatestToast();
        // Toasts are compared by identity, so each one is printed at the first report after it
        // appears.
        if (toast != null && toast != lastToast) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        lastToast = toast;
        if (pendingPermissions != null) {
            System.out.println("system permission dialog: " + String.join(", ", pendingPermissions.requestedPermissions)
                    + " [Allow] [Don't allow]");
        }
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), 1);
        }
        // The screenshot starts from the activity's frame; a dialog window is then painted over it
        // by hand.
        Bitmap bitmap = drawFrame();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            // Translucent black dims the screen below the dialog as a system scrim would.
            canvas.drawColor(0x66000000);
            // Centres the dialog: on the configured 360dp xhdpi screen (720 px wide), a 600 px
            // dialog starts at x=60.
            canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File file = new File(screens, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9_]+", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }

    private void print(View view, int depth) {
        // A hidden view is skipped with its subtree, while unprinted containers still add depth,
        // so indentation follows the real tree.
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth + 1);
            }
        }
    }
}
