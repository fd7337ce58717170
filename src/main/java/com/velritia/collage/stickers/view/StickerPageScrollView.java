package com.velritia.collage.stickers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velritia.collage.stickers.info.StickerCategoryInfo;
import com.velritia.collage.stickers.info.StickerInfo;
import com.velritia.collage.util.DensityUtils;
import com.velritia.collage.view.StripView;
import com.velritia.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker panel of an editor: a tab per sticker list with "more" (the library) and "done"
 * buttons, over a grid of the selected list's stickers.
 */
public class StickerPageScrollView extends LinearLayout {

    private final CategoryStrip tabs;
    private final RecyclerView grid;
    private List<StickerCategoryInfo> categories = new ArrayList<>();
    private StickerPanelListener delegate;
    private int selectedListId;
    private int selectedPosition;

    /** The tabs: one per sticker list. */
    private class CategoryStrip extends StripView {
        CategoryStrip(Context context) {
            super(context, null);
        }

        void show(int count, int selected) {
            rebuild(count);
            select(selected);
        }

        void scrollToTab(int position) {
            smoothScrollTo(row.getChildAt(position).getLeft(), 0);
        }

        @Override
        protected View createCell(int position) {
            TextView tab = new TextView(getContext());
            tab.setText(categories.get(position).listName);
            tab.setPadding(dp(12), dp(6), dp(12), dp(6));
            tab.setBackgroundResource(R.drawable.bg_cell);
            return tab;
        }

        @Override
        protected void onCellClicked(int position) {
            showList(position);
            if (delegate != null) {
                delegate.onStickerCategoryClicked(categories.get(position));
            }
        }
    }

    public StickerPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        tabs = new CategoryStrip(context);
        top.addView(tabs, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(button(R.id.btn_sticker_more, R.string.more, () -> delegate.onMoreStickersClicked()));
        top.addView(button(R.id.btn_sticker_done, R.string.done, () -> delegate.onPanelClosed()));
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 5));
        grid.setAdapter(new StickerAdapter());
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private TextView button(int id, int text, Runnable action) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        button.setTextColor(getResources().getColor(R.color.main_blue));
        int padding = DensityUtils.dp2px(10);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(v -> {
            if (delegate != null) {
                action.run();
            }
        });
        return button;
    }

    public void setDelegate(StickerPanelListener delegate) {
        this.delegate = delegate;
    }

    /** Shows the lists: their tabs and the selected list's stickers. */
    public void loadData() {
        tabs.show(categories.size(), selectedPosition);
        refreshRecent();
    }

    public void setCategoryListInfo(ArrayList<StickerCategoryInfo> categories) {
        this.categories = new ArrayList<>(categories);
        selectedPosition = Math.max(0, Math.min(selectedPosition, categories.size() - 1));
        loadData();
    }

    /** Redraws the stickers, e.g. after one was added to the recent list. */
    public void refreshRecent() {
        grid.getAdapter().notifyDataSetChanged();
    }

    /** Opens that list when it is shown. */
    public void setSelectedListId(int listId) {
        selectedListId = listId;
        scrollToSelectedList();
    }

    /** Opens the list set by setSelectedListId. */
    public void scrollToSelectedList() {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).listId == selectedListId) {
                showList(i);
                tabs.scrollToTab(i);
            }
        }
    }

    private void showList(int position) {
        selectedPosition = position;
        tabs.show(categories.size(), position);
        refreshRecent();
    }

    private List<StickerInfo> shownStickers() {
        if (selectedPosition >= categories.size() || categories.get(selectedPosition).listArray == null) {
            return new ArrayList<>();
        }
        return categories.get(selectedPosition).listArray;
    }

    private class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            int padding = DensityUtils.dp2px(6);
            image.setPadding(padding, padding, padding, padding);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 9));
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            StickerInfo sticker = shownStickers().get(position);
            Glide.with(holder.itemView).load(sticker.imageSource()).into((ImageView) holder.itemView);
            holder.itemView.setContentDescription("sticker " + sticker.resId);
            holder.itemView.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onStickerItemClicked(sticker);
                }
            });
        }

        @Override
        public int getItemCount() {
            return shownStickers().size();
        }
    }
}
