/*
 * Fields shared by every resource, plus the lock checks and the preview loader they all use. A VIP
 * resource stays locked until its subclass's isUnlockedByAd says otherwise, and a rate resource
 * until the rate flow records that it ran. getIconBitmap tries the icon as an asset URI, then as a
 * file path, then as a bare asset name for asset resources.
 */
package com.velritia.collage.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velritia.collage.App;
import com.velritia.photoselector.util.BitmapUtils;

import java.io.File;

import rating.AppLaunchTracker;

/**
 * What every downloadable or bundled resource (sticker, font, filter, pattern, poster, ...) has.
 * icon is its preview: an asset (plain or as file:///android_asset/...), a local file, or for
 * remote content a server storage path.
 */
public class BaseResInfo {

    protected static final String ASSET_URI = "file:///android_asset/";

    public int resId;
    public String icon;
    public String previewUrl;
    public boolean isHot;
    /** Marked in its list as unlocked by a rewarded ad. */
    public boolean vip;
    /** Marked in its list as unlocked by rating the app. */
    public boolean rate;
    public EResType resType;
    /**
     * transient, so Gson neither writes nor reads it; it holds only this session's download state.
     */
    public transient boolean isDownloading;

    /** True while marked VIP and no rewarded ad has unlocked it yet. */
    public boolean isVip() {
        return vip && !isUnlockedByAd();
    }

    /** Whether AdUnlockManager recorded this resource for its kind; kinds without ad unlock never are. */
    protected boolean isUnlockedByAd() {
        return false;
    }

    /** True while marked rate-to-unlock and the rate flow has not run. */
    public boolean needRate() {
        return rate && !AppLaunchTracker.RateFlow.isRated(App.getContext());
    }

    public EResType getResType() {
        // A missing type, as from JSON without that key, counts as remote content.
        return resType == null ? EResType.NETWORK : resType;
    }

    public String getIcon() {
        return icon;
    }

    /** The preview when it is on the device (asset or local file), else null. */
    public Bitmap getIconBitmap() {
        if (icon == null) {
            return null;
        }
        if (icon.startsWith(ASSET_URI)) {
            return BitmapUtils.loadBitmap(App.getContext(), icon.substring(ASSET_URI.length()));
        }
        if (new File(icon).isFile()) {
            return BitmapFactory.decodeFile(icon);
        }
        // A server path is neither a file nor an asset, so remote content that has not been
        // downloaded yields null.
        return getResType() == EResType.ASSET ? BitmapUtils.loadBitmap(App.getContext(), icon) : null;
    }
}
