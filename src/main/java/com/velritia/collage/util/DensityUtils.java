package com.velritia.collage.util;

import android.content.Context;
import android.content.res.Resources;

import com.velritia.collage.App;

public class DensityUtils {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * True when this build of the app is at least the given version code, so content made for
     * that version can be shown.
     */
    public static boolean isVersionSupported(int versionCode) {
        try {
            Context context = App.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode >= versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
