/*
 * Keeps the list of fonts on the device and a cache of their typefaces. The list is built lazily:
 * the first getFontList call with an empty list runs init, which loads the bundled fonts from the
 * asset JSON and then the downloaded font infos. addFont appends later downloads. Every reader
 * gets a copy made under the lock, so iterating it never races with addFont or init. Each typeface
 * is created once per resource type and id and then reused.
 */
package com.velritia.collage.ui.custom.text.helpr;

import android.content.Context;
import android.graphics.Typeface;

import com.velritia.collage.App;
import com.velritia.collage.model.BaseJson;
import com.velritia.collage.model.EResType;
import com.velritia.collage.util.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts on the device: the bundled ones listed in fonts/fonts.json and the downloaded ones
 * (files/fonts/&lt;resId&gt;/).
 */
public class TextFontManager {

    static final String KIND = "fonts";
    static final String FONT_FILE = "font.ttf";

    private static TextFontManager instance;
    /**
     * The cache is static and shared by all callers, and is guarded by its own lock rather than
     * the manager's; a key is the resource type, a slash and the id.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    private final List<TextFontInfo> fonts = new ArrayList<>();

    public static synchronized TextFontManager getInstance() {
        if (instance == null) {
            instance = new TextFontManager();
        }
        return instance;
    }

    /** Reads the bundled and the downloaded fonts. */
    public synchronized void init() {
        fonts.clear();
        List<TextFontInfo> bundled = BaseJson.get().toList(FileUtils.readAsset(App.getContext(), "fonts/fonts.json"), TextFontInfo.class);
        if (bundled != null) {
            fonts.addAll(bundled);
        }
        fonts.addAll(FileUtils.loadInfos(KIND, TextFontInfo.class));
    }

    synchronized void addFont(TextFontInfo font) {
        // Duplicates by resId are ignored, so a font that is downloaded again is not listed twice.
        if (getFontInfo(font.resId) == null) {
            fonts.add(font);
        }
    }

    public synchronized List<TextFontInfo> getFontList() {
        // If init finds no fonts at all, it runs again on every call.
        if (fonts.isEmpty()) {
            init();
        }
        return new ArrayList<>(fonts);
    }

    /** A font on the device by id, or null. */
    public TextFontInfo getFontInfo(int resId) {
        for (TextFontInfo font : getFontList()) {
            if (font.resId == resId) {
                return font;
            }
        }
        return null;
    }

    /** A font on the device by its display name, or null. */
    public TextFontInfo findByName(String name) {
        for (TextFontInfo font : getFontList()) {
            if (font.displayName != null && font.displayName.equalsIgnoreCase(name)) {
                return font;
            }
        }
        return null;
    }

    /** Bundled, or its downloaded file is on the device. */
    public boolean isFontReady(TextFontInfo font) {
        return font.getResType() == EResType.ASSET || new File(FileUtils.resDir(KIND, font.resId), FONT_FILE).isFile();
    }

    /** The font's typeface, or the default one when the font is not on the device. */
    public static Typeface getTypeface(Context context, TextFontInfo font) {
        // Fonts that are not ready are not cached, so once their file arrives, the next call
        // creates the real typeface.
        if (font == null || !getInstance().isFontReady(font)) {
            return Typeface.DEFAULT;
        }
        String key = font.getResType() + "/" + font.resId;
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(key);
            if (typeface == null) {
                typeface = font.getResType() == EResType.ASSET
                        ? Typeface.createFromAsset(context.getAssets(), font.path)
                        : Typeface.createFromFile(new File(FileUtils.resDir(KIND, font.resId), FONT_FILE));
                typefaces.put(key, typeface);
            }
            return typeface;
        }
    }
}
