/*
 * Builds a Sticker layer item from a StickerInfo's full image and hands it to ItemLayerView,
 * loading bundled stickers from assets and downloaded ones from their file. Each item keeps its
 * bitmap and a fixed drawn size. Selection changes from the base view are passed on to the
 * listener as the selected sticker's info.
 */
package com.velritia.collage.stickers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.velritia.collage.model.EResType;
import com.velritia.collage.stickers.info.StickerInfo;
import com.velritia.collage.view.compose.ItemLayerView;
import com.velritia.photoselector.util.BitmapUtils;

/**
 * The stickers laid over the poster or photo; each shows its full image (src).
 */
public class StickerComposeView extends ItemLayerView<StickerComposeView.Sticker> {

    /** Hears which sticker the user selected (null: none). */
    public interface StickerViewActionListener {
        void onStickerSelected(StickerInfo info);
    }

    static class Sticker extends ItemLayerView.Item {
        final StickerInfo info;
        final Bitmap bitmap;
        final float width;
        final float height;

        Sticker(StickerInfo info, Bitmap bitmap, float width) {
            this.info = info;
            this.bitmap = bitmap;
            this.width = width;
            // The height follows the bitmap's aspect ratio: a width of 300 with a 200×100 bitmap
            // gives a height of 150.
            this.height = width * bitmap.getHeight() / bitmap.getWidth();
        }

        @Override
        protected float getItemWidth() {
            return width;
        }

        @Override
        protected float getItemHeight() {
            return height;
        }

        @Override
        protected void drawItem(Canvas canvas) {
            // The bitmap is scaled into a rectangle centred on the item's origin, so it exactly
            // fills the item's width and height.
            canvas.drawBitmap(bitmap, null, new RectF(-width / 2, -height / 2, width / 2, height / 2), null);
        }
    }

    private StickerViewActionListener listener;

    public StickerComposeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerViewActionListener(StickerViewActionListener listener) {
        this.listener = listener;
    }

    /** Adds a sticker on the device (bundled or downloaded) in the middle, a third of the layer wide. */
    public void addSticker(StickerInfo info, boolean select) {
        // When the image cannot be loaded, the call adds nothing.
        Bitmap bitmap = info.getResType() == EResType.ASSET ? BitmapUtils.loadBitmap(getContext(), info.src) : BitmapFactory.decodeFile(info.src);
        if (bitmap == null) {
            return;
        }
        // Before layout getWidth() is 0, so the max gives a width of 1/3 instead of zero.
        addItem(new Sticker(info, bitmap, Math.max(1, getWidth()) / 3f), select);
    }

    public boolean hasStickers() {
        return !items.isEmpty();
    }

    @Override
    protected void onSelectionChanged(Sticker item) {
        if (listener != null) {
            listener.onStickerSelected(item == null ? null : item.info);
        }
    }
}
