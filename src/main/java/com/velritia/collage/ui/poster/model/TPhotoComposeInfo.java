/*
 * Describes one poster template and can draw a small preview of it. Whether it counts as unlocked
 * by an ad comes from AdUnlockManager's record for its resId. getIconBitmap renders the background
 * and the photo rectangles at preview size when the base class has no icon.
 */
package com.velritia.collage.ui.poster.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.velritia.collage.helpr.AdUnlockManager;
import com.velritia.collage.model.BaseResInfo;

import java.util.List;

/**
 * A poster template, in its own pixel space of width x height: a background colour, the mask
 * rectangles that hold the photos ({x, y, w, h}, imageCount of them) and the text decorations
 * drawn over them. In a remote list, template is the server storage path of the full template.
 */
public class TPhotoComposeInfo extends BaseResInfo {

    /** A text of the template, its baseline starting at (x, y). */
    public static class TextInfo {
        public String text;
        public int x;
        public int y;
        public int size;
        public String color;
        public String fontName;
    }

    public int imageCount;
    public int width;
    public int height;
    public String bgColor;
    /**
     * Each row is read by index 0 to 3 as {x, y, w, h} in template pixels, both here and by the
     * poster views, so every row needs four values.
     */
    public int[][] masks;
    public List<TextInfo> texts;
    public String template;

    @Override
    protected boolean isUnlockedByAd() {
        return AdUnlockManager.getInstance().isPosterUnlocked(resId);
    }

    /** The preview image, or when there is none on the device, the template drawn small. */
    @Override
    public Bitmap getIconBitmap() {
        Bitmap icon = super.getIconBitmap();
        // The base icon always wins; drawing a preview also needs masks and positive sides,
        // because the scale below divides by the longer side.
        if (icon != null || masks == null || width <= 0 || height <= 0) {
            return icon;
        }
        // Fits the longer side to 240 px: a 1080 x 1920 template gives scale 0.125 and a 135 x 240
        // preview.
        float scale = 240f / Math.max(width, height);
        // Math.max(1, ...) keeps each side at one pixel or more, since createBitmap rejects a zero
        // size that a very thin template could round to.
        Bitmap preview = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        canvas.drawColor(bgColor == null ? Color.WHITE : Color.parseColor(bgColor));
        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        for (int[] mask : masks) {
            canvas.drawRect(mask[0] * scale, mask[1] * scale, (mask[0] + mask[2]) * scale, (mask[1] + mask[3]) * scale, paint);
        }
        return preview;
    }
}
