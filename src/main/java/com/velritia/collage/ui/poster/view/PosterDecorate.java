package com.velritia.collage.ui.poster.view;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Something a template draws over its photos, in the template's own pixels.
 */
public abstract class PosterDecorate {

    private final boolean editable;

    protected PosterDecorate(boolean editable) {
        this.editable = editable;
    }

    /** Whether the user may change it. */
    public boolean isEditable() {
        return editable;
    }

    abstract RectF getBounds();

    abstract void draw(Canvas canvas);
}
