package com.velritia.collage.util;

import android.os.Build;

public class SdkVersionUtils {

    public static boolean isAtLeast(int api) {
        return Build.VERSION.SDK_INT >= api;
    }
}
