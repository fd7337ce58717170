/*
 * Feeds a sectioned RecyclerView in which each sticker list is one section: a text header, its
 * stickers as image cells, and no footer. Views are built in code rather than inflated. Images
 * load through Glide from StickerInfo.imageSource, and a tap on a cell hands its sticker to
 * whichever listener is set at that moment.
 */
package com.velritia.collage.stickers.view;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.velritia.collage.stickers.info.StickerCategoryInfo;
import com.velritia.collage.stickers.info.StickerInfo;
import com.velritia.collage.util.DensityUtils;

import java.util.ArrayList;

/**
 * The sticker library's grid: a header per sticker list, then its stickers.
 */
public class StickerCategoryAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    public interface OnStickerClickListener {
        void onStickerClick(StickerInfo sticker);
    }

    private ArrayList<StickerCategoryInfo> categories;
    private OnStickerClickListener listener;

    public StickerCategoryAdapter(ArrayList<StickerCategoryInfo> categories) {
        this.categories = categories;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every section.
     */
    public void setCategories(ArrayList<StickerCategoryInfo> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getSectionCount() {
        return categories.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A list whose listArray is null shows as a header with no cells.
        return categories.get(section).listArray == null ? 0 : categories.get(section).listArray.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        TextView title = new TextView(parent.getContext());
        title.setPadding(DensityUtils.dp2px(12), DensityUtils.dp2px(10), 0, DensityUtils.dp2px(6));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(title) {
        };
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // hasFooterInSection is false for every section, so no footer holder is asked for and the
        // footer bind below does nothing.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        int padding = DensityUtils.dp2px(8);
        image.setPadding(padding, padding, padding, padding);
        // The width fills the column the layout manager gives, and the height is fixed, so rows
        // line up whatever the image size.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(72)));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        ((TextView) holder.itemView).setText(categories.get(section).listName);
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        StickerInfo sticker = categories.get(section).listArray.get(position);
        Glide.with(holder.itemView).load(sticker.imageSource()).into((ImageView) holder.itemView);
        holder.itemView.setContentDescription("sticker " + sticker.resId);
        // The click listener is set on every bind, so a recycled cell always reports the sticker
        // it now shows. The listener field is read at click time, so a listener set later still
        // takes effect.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStickerClick(sticker);
            }
        });
    }
}
