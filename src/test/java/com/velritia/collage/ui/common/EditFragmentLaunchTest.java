package com.velritia.collage.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.velritia.collage.ui.tusdk.custom.FilterResult;
import com.velritia.collagemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditFragmentLaunchTest {

    public static class PhotoFragment extends PhotoEditFragment {
        FilterResult ready;
        int resultRequestCode;

        public PhotoFragment() {
            setLayoutId(R.layout.fragment_dialog_common);
        }

        @Override
        protected void onImageReady(FilterResult result) {
            ready = result;
        }

        @Override
        protected void processImage(FilterResult result) {
            handleResult(result);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            resultRequestCode = requestCode;
        }
    }

    @Test
    public void editFragmentIsShownGetsResultsAndLeavesWithTheDismissAnimation() {
        AppCompatActivity caller = Robolectric.setupActivity(AppCompatActivity.class);
        PhotoFragment fragment = new PhotoFragment();
        fragment.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        ActivityLauncher.startEditFragmentUp(caller, fragment);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(R.anim.slide_in_bottom, shadowOf(caller).getPendingTransitionEnterAnimationResourceId());
        BaseEditFragmentActivity editor = Robolectric.buildActivity(BaseEditFragmentActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(fragment, editor.getSupportFragmentManager().getFragments().get(0));
        assertTrue(fragment.isResumed());

        shadowOf(editor).callOnActivityResult(1004, Activity.RESULT_OK, new Intent());
        assertEquals(1004, fragment.resultRequestCode);

        FilterResult result = new FilterResult();
        result.bitmap = fragment.getBitmap();
        fragment.postProcess(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(result, fragment.ready);
        assertNotNull(result.file);
        assertTrue(result.file.exists());

        fragment.handleNavigation();
        assertTrue(editor.isFinishing());
        assertEquals(R.anim.slide_out_bottom, shadowOf(editor).getPendingTransitionExitAnimationResourceId());
    }
}
