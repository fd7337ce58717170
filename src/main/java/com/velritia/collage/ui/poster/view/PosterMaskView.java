/*
 * Holds one slot's photo plus a quarter-turn rotation and two flips, and draws it centre-cropped
 * into any rectangle. onDraw uses the view's own bounds, while the compose view calls drawPhoto
 * with the template rectangle for full-size output. Photo and transform are kept apart, so only
 * resetTransform clears the transform.
 */
package com.velritia.collage.ui.poster.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.velritia.collage.util.DensityUtils;

/**
 * One photo slot of a template: the photo fills it (centre-cropped) with the user's rotation and
 * flips. Its tag is its slot index.
 */
public class PosterMaskView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    /**
     * Always 0, 90, 180 or 270, since rotate and resetTransform are its only setters.
     */
    private int rotation;
    private boolean flipX;
    private boolean flipY;

    public PosterMaskView(Context context) {
        super(context);
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    /** A new photo keeps the slot's rotation and flips. */
    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    void resetTransform() {
        rotation = 0;
        flipX = false;
        flipY = false;
        invalidate();
    }

    void rotate() {
        // Each call adds a quarter turn and wraps, so 270 returns to 0.
        rotation = (rotation + 90) % 360;
        invalidate();
    }

    void flipHorizontal() {
        flipX = !flipX;
        invalidate();
    }

    void flipVertical() {
        flipY = !flipY;
        invalidate();
    }

    /** Draws the photo into the rectangle, clipped to it. */
    void drawPhoto(Canvas canvas, RectF dst) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // At 90 or 270 degrees the photo's sides trade places, so the crop is worked out on the
        // turned size.
        boolean turned = rotation % 180 != 0;
        float w = turned ? bitmap.getHeight() : bitmap.getWidth();
        float h = turned ? bitmap.getWidth() : bitmap.getHeight();
        // The larger ratio covers the rectangle and crops the other side: a 1000 x 500 photo in a
        // 300 x 300 slot scales by 0.6 to 600 x 300.
        float scale = Math.max(dst.width() / w, dst.height() / h);
        Matrix matrix = new Matrix();
        // Order matters: centre the photo on the origin, rotate and flip about that centre, then
        // move it to the rectangle's centre; a negative scale is the flip.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(flipX ? -scale : scale, flipY ? -scale : scale);
        matrix.postTranslate(dst.centerX(), dst.centerY());
        canvas.save();
        // The clip keeps the cropped overflow inside the slot, on screen and in the full-size
        // poster.
        canvas.clipRect(dst);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        if (bitmap == null) {
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(bounds, paint);
        }
        drawPhoto(canvas, bounds);
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DensityUtils.dp2px(4));
            paint.setColor(0xFF2F80ED);
            canvas.drawRect(bounds, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
