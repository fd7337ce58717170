/*
 * Draws one template text with its own paint built from the template's size, colour and font. The
 * user's changes alter only this object, never the template info. Bounds come from the paint each
 * time they are asked for, so a new text or typeface moves the hit area too.
 */
package com.velritia.collage.ui.poster.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.velritia.collage.App;
import com.velritia.collage.ui.custom.text.helpr.TextFontInfo;
import com.velritia.collage.ui.custom.text.helpr.TextFontManager;
import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;

/**
 * A text of the template; the user can retype, recolour and refont it.
 */
public class TextDecorate extends PosterDecorate {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float x;
    private final float y;
    private final String fontName;
    private CharSequence text;

    TextDecorate(TPhotoComposeInfo.TextInfo info) {
        x = info.x;
        y = info.y;
        text = info.text;
        fontName = info.fontName;
        paint.setTextSize(info.size);
        // A missing colour means black, and a font name TextFontManager cannot find leaves the
        // paint's default typeface.
        paint.setColor(info.color == null ? Color.BLACK : Color.parseColor(info.color));
        TextFontInfo font = TextFontManager.getInstance().findByName(fontName);
        if (font != null) {
            paint.setTypeface(TextFontManager.getTypeface(App.getContext(), font));
        }
    }

    public CharSequence getText() {
        return text;
    }

    public String getFontName() {
        return fontName;
    }

    void setText(CharSequence text) {
        this.text = text;
    }

    void setColor(int color) {
        paint.setColor(color);
    }

    void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    @Override
    RectF getBounds() {
        // Ascent is negative, so the top is above the baseline: with ascent -37 and descent 10, a
        // text at y 500 spans 463 to 510.
        return new RectF(x, y + paint.ascent(), x + paint.measureText(text.toString()), y + paint.descent());
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawText(text.toString(), x, y, paint);
    }
}
