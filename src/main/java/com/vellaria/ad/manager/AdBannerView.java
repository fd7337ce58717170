/*
 * An empty frame layout that holds the banner slot and adds nothing to the FrameLayout it extends.
 */
package com.vellaria.ad.manager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The banner ad's view. Its network never fills (see VellaRiaAd), so it stays empty.
 */
public class AdBannerView extends FrameLayout {

    public AdBannerView(Context context) {
        super(context);
    }
}
