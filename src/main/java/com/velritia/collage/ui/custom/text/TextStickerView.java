/*
 * Draws one text sticker as an ItemLayerView.Item centred on the origin: first an optional rounded
 * background, then the text, optionally outlined and shadowed. The size comes from the text paint.
 * Width is the measured text, at least one text size, plus padding on both sides; height is 1.3
 * text sizes plus padding. Padding is a third of the text size. The package-private style fields
 * are written by the compose view and read afresh on each draw.
 */
package com.velritia.collage.ui.custom.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.velritia.collage.model.PatternInfo;
import com.velritia.collage.view.compose.ItemLayerView;

/**
 * One text sticker: its text in a colour, with an optional outline and shadow, over an optional
 * background (colour, gradient or pattern image).
 */
public class TextStickerView extends ItemLayerView.Item {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    String text;
    int color = Color.WHITE;
    int alpha = 255;
    int strokeWidth;
    int strokeColor = Color.BLACK;
    int shadowOffset;
    int shadowColor = Color.BLACK;
    PatternInfo background;
    int backgroundAlpha = 255;
    private String backgroundPath;
    private Bitmap backgroundImage;

    TextStickerView(String text, float textSize) {
        this.text = text;
        paint.setTextSize(textSize);
        // For example, 56px text gives 18.67px of padding, which is also the corner radius of the
        // background.
        padding = textSize / 3;
    }

    void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    private float textWidth() {
        // This stops empty or very short text from collapsing: "" at 56px still measures 56, which
        // gives an item about 93.3 by 110.1.
        return Math.max(paint.getTextSize(), paint.measureText(text));
    }

    @Override
    protected float getItemWidth() {
        return textWidth() + 2 * padding;
    }

    @Override
    protected float getItemHeight() {
        return paint.getTextSize() * 1.3f + 2 * padding;
    }

    @Override
    protected void drawItem(Canvas canvas) {
        float w = getItemWidth();
        float h = getItemHeight();
        if (background != null) {
            // The shader is cleared first so one from an earlier frame does not survive a switch
            // to a plain colour.
            bgPaint.setShader(null);
            bgPaint.setColor(background.bgColor);
            if (background.gradient != null) {
                // The gradient runs from the left edge to the right edge using the first two
                // colours, and is clamped beyond them.
                bgPaint.setShader(new LinearGradient(-w / 2, 0, w / 2, 0, background.gradient[0], background.gradient[1], Shader.TileMode.CLAMP));
            } else if (background.icon != null) {
                // Decoded once per image, not on every frame.
                if (!background.icon.equals(backgroundPath)) {
                    backgroundPath = background.icon;
                    backgroundImage = BitmapFactory.decodeFile(background.icon);
                }
                if (backgroundImage != null) {
                    bgPaint.setShader(new BitmapShader(backgroundImage, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
            }
            // A plain colour keeps its own transparency; an image that is not on the device shows nothing.
            bgPaint.setAlpha(bgPaint.getShader() != null ? backgroundAlpha : Color.alpha(background.bgColor) * backgroundAlpha / 255);
            canvas.drawRoundRect(new RectF(-w / 2, -h / 2, w / 2, h / 2), padding, padding, bgPaint);
        }
        float x = -textWidth() / 2;
        // This centres the glyphs vertically: with ascent -52 and descent 14, the baseline sits at
        // y = 19.
        float y = -(paint.ascent() + paint.descent()) / 2;
        if (shadowOffset != 0) {
            // The blur radius grows with the offset: an offset of -3 gives radius 4 and a shadow
            // 3px up and to the left.
            paint.setShadowLayer(Math.abs(shadowOffset) + 1, shadowOffset, shadowOffset, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            // setColor also sets alpha from the colour, so alpha is applied afterwards and
            // overrides the colour's own transparency.
            paint.setAlpha(alpha);
            canvas.drawText(text, x, y, paint);
            // The shadow is dropped after the outline so the fill drawn on top does not cast a
            // second one; without an outline, the fill carries the shadow.
            paint.clearShadowLayer();
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawText(text, x, y, paint);
    }
}
