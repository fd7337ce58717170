package com.velritia.collage.util.ui;

public class ImageGridHelper {

    /**
     * The longest side, in pixels, to decode each photo of a collage at: the more photos share
     * the poster, the smaller each one is drawn.
     */
    public static int getMaxSize(int imageCount) {
        if (imageCount <= 1) {
            return 2048;
        }
        return imageCount <= 4 ? 1280 : 960;
    }
}
