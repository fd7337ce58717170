/*
 * Each bitmap getter decodes its file anew on every call, with no cache. It gives null when the
 * path is null or when BitmapFactory.decodeFile cannot decode the file.
 */
package com.velritia.collage.segment.info;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velritia.collage.model.BaseResInfo;

/**
 * A neon sprite: the image drawn behind the cut-out person (back) and the one drawn over it
 * (front), as server storage paths in the list and local files once downloaded. segmentType 0
 * draws both, 1 only the back image, 2 only the front image.
 */
public class SpriteInfo extends BaseResInfo {

    public int segmentType;
    public String back;
    public String front;

    public int getSegmentType() {
        return segmentType;
    }

    public Bitmap getBackBitmap() {
        return back == null ? null : BitmapFactory.decodeFile(back);
    }

    public Bitmap getFrontBitmap() {
        return front == null ? null : BitmapFactory.decodeFile(front);
    }
}
