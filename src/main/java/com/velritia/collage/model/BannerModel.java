package com.velritia.collage.model;

/**
 * A banner of the editor as the remote config lists it; versionCode is the lowest app version
 * that can show it.
 */
public class BannerModel {

    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }
}
