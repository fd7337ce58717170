/*
 * Builds and edits a poster from a template. refreshLayout turns each mask rectangle into a child
 * PosterMaskView placed at scale = view width / template width. Texts are not children:
 * dispatchDraw paints them on a canvas scaled by the same factor, so they stay in template pixels.
 * This view handles every touch itself. A move past the touch slop that began on a photo becomes a
 * drag that swaps photos on release; anything else is a tap that selects a text first, then a
 * photo. getImageResult redraws everything at the template's own size, and setComposeInfo and
 * setViewSize must run before refreshLayout.
 */
package com.velritia.collage.ui.poster.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A poster being edited: the template's background, a PosterMaskView per photo slot and the
 * template's texts, scaled from the template's pixels to the view. A tap selects a photo or a
 * text (a second tap on the photo clears it); dragging one photo onto another swaps them.
 */
public class PosterComposeView extends FrameLayout {

    /**
     * Without a listener, a tap only clears the selection, and a swap still happens but reports
     * nothing.
     */
    public interface PosterComposeListener {
        /** A photo was tapped (null: the selection was cleared). */
        void onMaskViewClicked(PosterMaskView maskView);

        /** The photos of two slots were swapped. */
        void onMaskBitmapExchanged(int start, int end);

        void onDecorateSelected(PosterDecorate decor);

        void onMaskViewExchanged(PosterMaskView source, PosterMaskView target);
    }

    /**
     * Slots in template order: a view's index here equals its tag and its row in info.masks, which
     * getImageResult relies on when pairing them.
     */
    private final List<PosterMaskView> masks = new ArrayList<>();
    /**
     * Rebuilt from info.texts on every refreshLayout, so a retyped, recoloured or refonted text
     * returns to the template's values then.
     */
    private final List<TextDecorate> texts = new ArrayList<>();
    private final Paint framePaint = new Paint();
    private final int touchSlop;
    private TPhotoComposeInfo info;
    private int viewWidth;
    private float scale = 1f;
    private PosterComposeListener listener;
    private PosterMaskView selectedMask;
    private TextDecorate selectedText;
    /**
     * The slot under the finger at ACTION_DOWN, or null when the press began off all photos; only
     * a non-null one can start a drag.
     */
    private PosterMaskView downMask;
    private float downX;
    private float downY;
    /**
     * Once set, stays true until the next ACTION_DOWN, even if the finger comes back inside the
     * slop.
     */
    private boolean dragging;

    public PosterComposeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(0xFF2F80ED);
    }

    public void setComposeInfo(TPhotoComposeInfo info) {
        this.info = info;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
    }

    public void setPosterComposeViewDelegate(PosterComposeListener listener) {
        this.listener = listener;
    }

    /** Lays the template out again; each slot keeps the photo it had. */
    public void refreshLayout() {
        // Photos are saved by slot index before the children go, then given to the new slot with
        // the same index; photos beyond the new slot count are dropped.
        List<Bitmap> photos = new ArrayList<>();
        for (PosterMaskView mask : masks) {
            photos.add(mask.getBitmap());
        }
        removeAllViews();
        masks.clear();
        texts.clear();
        selectedMask = null;
        selectedText = null;
        // Example: a 1080 px view and a 2160 px template give scale 0.5, so mask {100, 200, 400,
        // 600} becomes a 200 x 300 view at margins 50, 100.
        scale = viewWidth / (float) info.width;
        setBackgroundColor(info.bgColor == null ? Color.WHITE : Color.parseColor(info.bgColor));
        for (int i = 0; i < info.masks.length; i++) {
            int[] m = info.masks[i];
            PosterMaskView mask = new PosterMaskView(getContext());
            mask.setTag(i);
            LayoutParams params = new LayoutParams(Math.round(m[2] * scale), Math.round(m[3] * scale));
            params.leftMargin = Math.round(m[0] * scale);
            params.topMargin = Math.round(m[1] * scale);
            addView(mask, params);
            masks.add(mask);
            // A slot with no earlier photo stays empty, which PosterMaskView draws as a grey box.
            if (i < photos.size()) {
                mask.setBitmap(photos.get(i));
            }
        }
        if (info.texts != null) {
            for (TPhotoComposeInfo.TextInfo text : info.texts) {
                texts.add(new TextDecorate(text));
            }
        }
        invalidate();
    }

    /** The photos in slot order. */
    public void setBitmaps(ArrayList<Bitmap> bitmaps) {
        for (int i = 0; i < masks.size(); i++) {
            masks.get(i).setBitmap(i < bitmaps.size() ? bitmaps.get(i) : null);
        }
    }

    /** A new look of the slot's photo (e.g. filtered); rotation and flips stay. */
    public void updateBitmap(int index, Bitmap bitmap) {
        if (index >= 0 && index < masks.size()) {
            masks.get(index).setBitmap(bitmap);
        }
    }

    /** Another photo in the slot, upright. */
    public void replaceBitmap(int index, Bitmap bitmap) {
        if (index >= 0 && index < masks.size()) {
            masks.get(index).setBitmap(bitmap);
            // The transform is reset after the new bitmap so it starts with rotation 0 and no
            // flips; updateBitmap keeps them.
            masks.get(index).resetTransform();
        }
    }

    /** The selected slot, or -1. */
    public int getSelectIndex() {
        return selectedMask == null ? -1 : masks.indexOf(selectedMask);
    }

    public void clearSelection() {
        if (selectedMask != null) {
            selectedMask.setSelected(false);
        }
        selectedMask = null;
        selectedText = null;
        invalidate();
    }

    public void rotate() {
        if (selectedMask != null) {
            selectedMask.rotate();
        }
    }

    public void flipHorizontal() {
        if (selectedMask != null) {
            selectedMask.flipHorizontal();
        }
    }

    public void flipVertical() {
        if (selectedMask != null) {
            selectedMask.flipVertical();
        }
    }

    public boolean isTextSelected() {
        return selectedText != null;
    }

    public PosterDecorate getSelectedDecorate() {
        return selectedText;
    }

    public void setTextColor(int color) {
        if (selectedText != null) {
            selectedText.setColor(color);
            invalidate();
        }
    }

    public void setTextFont(Typeface typeface) {
        if (selectedText != null) {
            selectedText.setTypeface(typeface);
            invalidate();
        }
    }

    public void setTextString(String text) {
        // Blank input is ignored, so a text never measures zero wide and its bounds stay tappable.
        if (selectedText != null && !text.trim().isEmpty()) {
            selectedText.setText(text);
            invalidate();
        }
    }

    /** The poster at the template's full size, without selection marks. */
    public Bitmap getImageResult() {
        // Output is info.width x info.height whatever the view size, and selection frames are left
        // out because they exist only in the views.
        Bitmap result = Bitmap.createBitmap(info.width, info.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(info.bgColor == null ? Color.WHITE : Color.parseColor(info.bgColor));
        for (int i = 0; i < masks.size(); i++) {
            int[] m = info.masks[i];
            masks.get(i).drawPhoto(canvas, new RectF(m[0], m[1], m[0] + m[2], m[1] + m[3]));
        }
        for (TextDecorate text : texts) {
            text.draw(canvas);
        }
        return result;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        // Texts and the frame use template pixels; scaling the canvas lines them up with the
        // scaled slots drawn above.
        canvas.scale(scale, scale);
        for (TextDecorate text : texts) {
            text.draw(canvas);
        }
        if (selectedText != null) {
            canvas.drawRect(selectedText.getBounds(), framePaint);
        }
        canvas.restore();
    }

    private PosterMaskView maskAt(float x, float y) {
        for (PosterMaskView mask : masks) {
            if (x >= mask.getLeft() && x < mask.getRight() && y >= mask.getTop() && y < mask.getBottom()) {
                return mask;
            }
        }
        return null;
    }

    private TextDecorate textAt(float x, float y) {
        for (TextDecorate text : texts) {
            // Touch points are divided by scale to reach template pixels: at scale 0.5 a tap at
            // (300, 400) tests (600, 800).
            if (text.getBounds().contains(x / scale, y / scale)) {
                return text;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                downMask = maskAt(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: with a 24 px slop, a move 20 px right and 20 px down is about 28.3 px
                // away and starts a drag.
                if (downMask != null && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    PosterMaskView target = maskAt(x, y);
                    // A drop outside all slots or back on the starting slot changes nothing and is
                    // not taken as a tap either.
                    if (target != null && target != downMask) {
                        swap(downMask, target);
                    }
                } else {
                    // Also reached for a press held inside the slop, however long, and for a drag
                    // that began outside all photos.
                    onTap(x, y);
                }
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        TextDecorate text = textAt(x, y);
        PosterMaskView mask = maskAt(x, y);
        // Read before clearSelection nulls selectedMask; this is what makes a second tap on the
        // selected photo deselect it.
        boolean wasSelected = mask != null && mask == selectedMask;
        clearSelection();
        if (listener == null) {
            return;
        }
        // Text is tested first, so a tap on a text lying over a photo selects the text and leaves
        // the photo unselected.
        if (text != null) {
            selectedText = text;
            invalidate();
            listener.onDecorateSelected(text);
        } else if (mask != null && !wasSelected) {
            selectedMask = mask;
            mask.setSelected(true);
            listener.onMaskViewClicked(mask);
        } else {
            listener.onMaskViewClicked(null);
        }
    }

    private void swap(PosterMaskView source, PosterMaskView target) {
        // Only bitmaps move; each slot keeps its rotation and flips, so a swapped photo takes on
        // the other slot's transform.
        Bitmap photo = source.getBitmap();
        source.setBitmap(target.getBitmap());
        target.setBitmap(photo);
        if (listener != null) {
            listener.onMaskBitmapExchanged(masks.indexOf(source), masks.indexOf(target));
            listener.onMaskViewExchanged(source, target);
        }
    }
}
