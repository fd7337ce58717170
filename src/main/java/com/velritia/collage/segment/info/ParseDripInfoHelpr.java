/*
 * Turns the bytes of a downloaded zip into files in a per-id folder. Each public method picks the
 * folder kind, calls unzip, stores the folder path on the info it was given and returns that same
 * object. Any read or write error, and a zip holding only folders, comes out as IOException. In
 * that case info.path keeps its old value, because the assignment only runs after unzip returns.
 */
package com.velritia.collage.segment.info;

import com.velritia.collage.util.io.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded drip package into files/drip/&lt;resId&gt;/ or files/drip_bg/&lt;resId&gt;/.
 */
public class ParseDripInfoHelpr {

    public static DripBgInfo parseDripBgInfoByData(byte[] data, DripBgInfo info) throws IOException {
        info.path = unzip(data, FileUtils.resDir("drip_bg", info.resId)).getPath();
        return info;
    }

    public static DripInfo parseDripInfoByData(byte[] data, DripInfo info) throws IOException {
        info.path = unzip(data, FileUtils.resDir("drip", info.resId)).getPath();
        return info;
    }

    /** Writes the zip's files into the folder; a zip with no file in it fails. */
    private static File unzip(byte[] data, File dir) throws IOException {
        int count = 0;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (!entry.isDirectory()) {
                    FileUtils.write(new File(dir, entry.getName()), readEntry(zip));
                    count++;
                }
            }
        }
        if (count == 0) {
            throw new IOException("not a drip package");
        }
        return dir;
    }

    private static byte[] readEntry(ZipInputStream zip) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // ZipInputStream.read returns -1 at the end of the current entry, not of the whole zip, so
        // this loop copies exactly one entry.
        for (int n; (n = zip.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
