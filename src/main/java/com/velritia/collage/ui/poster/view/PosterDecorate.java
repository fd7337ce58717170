/*
 * Base of what the compose view paints above its photos and hit-tests by bounds; both bounds and
 * drawing are in template pixels on a canvas the caller scales.
 */
package com.velritia.collage.ui.poster.view;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Something a template draws over its photos, in the template's own pixels.
 */
public abstract class PosterDecorate {

    /** Whether the user may change it: a template's decorations are all text the user may retype. */
    public boolean isEditable() {
        return true;
    }

    abstract RectF getBounds();

    abstract void draw(Canvas canvas);
}
