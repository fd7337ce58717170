/*
 * Shows poster templates as cells of a StripView and remembers the selection by resId, not
 * position, so it carries over to a new list. A template PosterManager does not already have gets
 * a label for how it unlocks. Each cell shows the template's own icon or drawn preview, else loads
 * its remote icon through Glide.
 */
package com.velritia.collage.ui.poster.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.velritia.collage.ui.poster.PosterManager;
import com.velritia.collage.ui.poster.model.TPhotoComposeInfo;
import com.velritia.collage.view.StripView;
import com.velritia.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates for the poster's photo count as a strip; one not on the device is marked by how
 * it unlocks.
 */
public class PosterStyleScrollView extends StripView {

    public interface PosterStyleListener {
        void onPosterStyleClicked(TPhotoComposeInfo info, int position);
    }

    private List<TPhotoComposeInfo> posters = new ArrayList<>();
    private PosterStyleListener listener;
    private int selectedResId;

    public PosterStyleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosterData(ArrayList<TPhotoComposeInfo> infos) {
        // Copied, so later changes to the caller's list do not reach the cells until the next
        // setPosterData.
        posters = new ArrayList<>(infos);
        rebuild(posters.size());
        // Reselects the remembered resId in the new list; when it is absent, select receives -1.
        select(indexOf(selectedResId));
    }

    public void setListener(PosterStyleListener listener) {
        this.listener = listener;
    }

    public void setSelectInfoId(int resId) {
        selectedResId = resId;
        select(indexOf(resId));
    }

    /**
     * Linear search; the first template with a matching resId wins when ids repeat.
     */
    private int indexOf(int resId) {
        for (int i = 0; i < posters.size(); i++) {
            if (posters.get(i).resId == resId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected View createCell(int position) {
        TPhotoComposeInfo info = posters.get(position);
        boolean local = PosterManager.getInstance().getComposeInfo(info.resId) != null;
        // VIP takes the ad label before a rating requirement, and the download label is the last
        // choice; local templates get none.
        String label = local ? null : getContext().getString(info.isVip() ? R.string.unlock_ad : info.needRate() ? R.string.rate_to_unlock : R.string.download);
        View cell = makeCell(null, label);
        Bitmap icon = info.getIconBitmap();
        if (icon != null) {
            imageOf(cell).setImageBitmap(icon);
        } else {
            Glide.with(this).load(info.icon).into(imageOf(cell));
        }
        return cell;
    }

    @Override
    protected void onCellClicked(int position) {
        // The selection is updated before the listener runs, so a listener that reads it sees the
        // clicked cell.
        setSelectInfoId(posters.get(position).resId);
        if (listener != null) {
            listener.onPosterStyleClicked(posters.get(position), position);
        }
    }
}
