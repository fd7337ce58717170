package com.velritia.collage.util;

import java.util.Locale;

public class FileSizeFormatter {

    /** 512 gives "512 B", 2048 gives "2.0 KB", 1572864 gives "1.5 MB". */
    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }
}
