/*
 * Tells whether the default locale's language is Chinese, ignoring region and script.
 */
package com.velritia.photoselector.util;

import java.util.Locale;

public class LocaleUtils {

    public static boolean isChineseLocale() {
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
