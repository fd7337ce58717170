package com.velritia.collage.view.compose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import com.velritia.collage.util.DensityUtils;

/**
 * A layer of items over the poster or photo that the user selects with a tap, drags, and removes
 * with the handle at the selected item's corner. A tap outside every item clears the selection
 * and goes on to the views below.
 */
public abstract class ItemLayerView<T extends ItemLayerView.Item> extends View {

    /** An item, centred at (cx, cy) of the layer. */
    public abstract static class Item {
        public float cx;
        public float cy;

        protected abstract float getItemWidth();

        protected abstract float getItemHeight();

        /** Draws the item centred at (0, 0). */
        protected abstract void drawItem(Canvas canvas);

        RectF bounds() {
            return new RectF(cx - getItemWidth() / 2, cy - getItemHeight() / 2, cx + getItemWidth() / 2, cy + getItemHeight() / 2);
        }
    }

    protected final List<T> items = new ArrayList<>();
    protected T selected;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean moved;

    public ItemLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = DensityUtils.dp2px(12);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStrokeWidth(DensityUtils.dp2px(2));
    }

    /** The selection changed by touch (null: cleared). */
    protected void onSelectionChanged(T item) {
    }

    protected void onMoveStarted(T item) {
    }

    protected void onItemRemoved(T item) {
    }

    /** Adds the item in the middle of the layer. */
    protected void addItem(T item, boolean select) {
        item.cx = getWidth() / 2f;
        item.cy = getHeight() / 2f;
        items.add(item);
        if (select) {
            selected = item;
        }
        invalidate();
    }

    /** Items keep their place relative to the layer when its size changes. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (T item : items) {
            if (oldw > 0 && oldh > 0) {
                item.cx *= w / (float) oldw;
                item.cy *= h / (float) oldh;
            }
        }
    }

    protected void removeItem(T item) {
        items.remove(item);
        if (selected == item) {
            selected = null;
        }
        invalidate();
        onItemRemoved(item);
    }

    public void clearSelection() {
        selected = null;
        invalidate();
    }

    public void removeAllStickers() {
        items.clear();
        selected = null;
        invalidate();
    }

    /** Draws the items onto an image ratio times the size of this layer. */
    public void drawStickers(Canvas canvas, float ratio, Paint paint) {
        canvas.save();
        canvas.scale(ratio, ratio);
        for (T item : items) {
            canvas.save();
            canvas.translate(item.cx, item.cy);
            item.drawItem(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas, 1f, null);
        if (selected != null) {
            RectF frame = selected.bounds();
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.WHITE);
            canvas.drawRect(frame, framePaint);
            framePaint.setStyle(Paint.Style.FILL);
            framePaint.setColor(0xFFE53935);
            canvas.drawCircle(frame.left, frame.top, handleRadius, framePaint);
            framePaint.setColor(Color.WHITE);
            canvas.drawLine(frame.left - handleRadius / 2, frame.top - handleRadius / 2, frame.left + handleRadius / 2, frame.top + handleRadius / 2, framePaint);
            canvas.drawLine(frame.left - handleRadius / 2, frame.top + handleRadius / 2, frame.left + handleRadius / 2, frame.top - handleRadius / 2, framePaint);
        }
    }

    private T itemAt(float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).bounds().contains(x, y)) {
                return items.get(i);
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
                if (selected != null && Math.hypot(x - selected.bounds().left, y - selected.bounds().top) <= handleRadius * 1.5) {
                    removeItem(selected);
                    return true;
                }
                T hit = itemAt(x, y);
                lastX = x;
                lastY = y;
                moved = false;
                if (hit != null) {
                    if (hit != selected) {
                        selected = hit;
                        invalidate();
                        onSelectionChanged(hit);
                    }
                    return true;
                }
                if (selected != null) {
                    clearSelection();
                    onSelectionChanged(null);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    return false;
                }
                if (!moved && Math.hypot(x - lastX, y - lastY) > touchSlop) {
                    moved = true;
                    onMoveStarted(selected);
                }
                if (moved) {
                    selected.cx += x - lastX;
                    selected.cy += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }
}
