/*
 * Keeps the photo and up to three layers and draws them in a fixed order in drawLayers, which both
 * onDraw and getResultBitmap use. The cut-out depends on the photo, so setPhoto clears it, and the
 * next setBackBitmap computes it again.
 */
package com.velritia.collage.ui.neo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velritia.collage.segment.ImageSegmentExecutor;

/**
 * The neon effect over the photo: a sprite's back image behind the person cut out of the photo
 * and its front image over them. The segment type picks the layers: 0 both, 1 the back image
 * only, 2 the front image only. The cut-out comes from ImageSegmentExecutor, once, when the
 * first back image is set; without the model there is none and the back image stays behind the
 * whole photo.
 */
public class SegmentView extends View {

    /**
     * Bitmap filtering smooths the layers when they are stretched to the photo's size and when the
     * view scales them down.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap photo;
    private Bitmap cutOut;
    private Bitmap back;
    private Bitmap front;
    private int segmentType;

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
        // The old cut-out belongs to the previous photo, so it is dropped here and recomputed on
        // the next non-null back image.
        cutOut = null;
        invalidate();
    }

    /** Takes the sprite away. */
    public void reset() {
        back = null;
        front = null;
        segmentType = 0;
        invalidate();
    }

    /**
     * Does not redraw by itself; the new type takes effect on the next draw.
     */
    public void setSegmentType(int segmentType) {
        this.segmentType = segmentType;
    }

    public void setBackBitmap(Bitmap back) {
        this.back = back;
        // The segmentation runs inside this call, on the calling thread, and only when no cut-out
        // exists yet; a null result leaves cutOut null, so a later back image tries again.
        if (back != null && cutOut == null && photo != null) {
            ImageSegmentExecutor.SegmentResult result = new ImageSegmentExecutor(getContext()).segment(photo);
            cutOut = result == null ? null : result.maskBitmap;
        }
    }

    public void setFrontBitmap(Bitmap front) {
        this.front = front;
    }

    /** The photo with the sprite, at the photo's size; null without a photo. */
    public Bitmap getResultBitmap() {
        if (photo == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        drawLayers(new Canvas(result));
        return result;
    }

    private void drawLayers(Canvas canvas) {
        // Every layer is stretched to the photo's rectangle, whatever its own size.
        RectF area = new RectF(0, 0, photo.getWidth(), photo.getHeight());
        canvas.drawBitmap(photo, null, area, paint);
        // Type 2 skips the back image and the cut-out together; the cut-out is drawn only over a
        // back image, which puts the person in front of it.
        if (back != null && segmentType != 2) {
            canvas.drawBitmap(back, null, area, paint);
            if (cutOut != null) {
                canvas.drawBitmap(cutOut, null, area, paint);
            }
        }
        if (front != null && segmentType != 1) {
            canvas.drawBitmap(front, null, area, paint);
        }
    }

    /** Drawn fitted in the middle of the view, as the photo under it is. */
    @Override
    protected void onDraw(Canvas canvas) {
        // Without a photo or any sprite layer the view draws nothing and leaves the photo
        // underneath visible.
        if (photo == null || (back == null && front == null)) {
            return;
        }
        // Fits the photo inside the view: a 1080x1920 view and a 2000x1000 photo give scale
        // min(0.54, 1.92) = 0.54, so 1080x540 drawn at y offset (1920 - 540) / 2 = 690.
        float scale = Math.min(getWidth() / (float) photo.getWidth(), getHeight() / (float) photo.getHeight());
        canvas.save();
        canvas.translate((getWidth() - photo.getWidth() * scale) / 2, (getHeight() - photo.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        drawLayers(canvas);
        canvas.restore();
    }
}
