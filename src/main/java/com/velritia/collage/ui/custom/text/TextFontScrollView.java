/*
 * Lists the fonts that are ready on the device in a StripView, with each cell showing the font's
 * display name in that font. The list is refilled from TextFontManager every time the view is
 * attached, keeping only fonts that isFontReady accepts, and the cells are then rebuilt. Selection
 * by resource id and clicks both go through select; a click also passes the font to the listener.
 */
package com.velritia.collage.ui.custom.text;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velritia.collage.ui.custom.text.helpr.TextFontInfo;
import com.velritia.collage.ui.custom.text.helpr.TextFontManager;
import com.velritia.collage.view.StripView;
import com.velritia.collagemaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts on the device as a strip, each name written in its own font.
 */
public class TextFontScrollView extends StripView {

    public interface FontClickListener {
        void applyFont(TextFontInfo font);
    }

    private final List<TextFontInfo> fonts = new ArrayList<>();
    private FontClickListener listener;

    public TextFontScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The fonts are read again each time the strip shows, so newly downloaded ones appear. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list is cleared first so repeated attaches do not duplicate entries; a remote font
        // whose file is absent is left out.
        fonts.clear();
        for (TextFontInfo font : TextFontManager.getInstance().getFontList()) {
            if (TextFontManager.getInstance().isFontReady(font)) {
                fonts.add(font);
            }
        }
        rebuild(fonts.size());
    }

    public void setItemClickedListener(FontClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(int resId) {
        // Each matching font is selected in turn, so the last match wins; an id not in the list
        // leaves the selection unchanged.
        for (int i = 0; i < fonts.size(); i++) {
            if (fonts.get(i).resId == resId) {
                select(i);
            }
        }
    }

    @Override
    protected View createCell(int position) {
        TextFontInfo font = fonts.get(position);
        TextView cell = new TextView(getContext());
        cell.setText(font.displayName);
        // Returns the default typeface when the font is not ready.
        cell.setTypeface(TextFontManager.getTypeface(getContext(), font));
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cell.setTextColor(getResources().getColor(R.color.text_dark));
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(dp(12), dp(8), dp(12), dp(8));
        cell.setBackgroundResource(R.drawable.bg_cell);
        return cell;
    }

    @Override
    protected void onCellClicked(int position) {
        select(position);
        if (listener != null) {
            listener.applyFont(fonts.get(position));
        }
    }
}
