/*
 * Looks up the views of one library poster cell once, at construction, so binding needs no further
 * searches; the adapter reaches the preview, container and badge through getters.
 */
package com.velritia.collage.ui.poster.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velritia.collagemaker.R;

/**
 * A poster cell of the libraries (view_item_poster_res_holder): its preview, a badge that tells
 * how it unlocks, and a mark while it is new.
 */
public class PosterViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final ImageView badgeView;
    private final View hotView;
    private final View container;

    public PosterViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.iv_image);
        badgeView = itemView.findViewById(R.id.view_online);
        hotView = itemView.findViewById(R.id.iv_new_flag);
        container = itemView.findViewById(R.id.ly_container);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getContainer() {
        return container;
    }

    public View getBadgeView() {
        return badgeView;
    }

    /** 0 shows no badge. */
    public void setBadge(int resId) {
        badgeView.setImageResource(resId);
    }

    public void setHot(boolean hot) {
        // INVISIBLE, not GONE, keeps the mark's space, so a cell's layout is the same whether it
        // is new or not.
        hotView.setVisibility(hot ? View.VISIBLE : View.INVISIBLE);
    }
}
