/*
 * Manages the text stickers of an ItemLayerView and connects them to a delegate and to an outside
 * input layout that holds an EditText. The style setters write straight into the selected
 * sticker's fields and call invalidate; they do nothing when no sticker is selected. Editing runs
 * prepareInput, which shows the layout and focuses it, then startInput, which copies the selected
 * text in. It ends in completeInput or the cancel button, and both call resetInput to hide the
 * layout and the keyboard. setInputLayout and setTextInput must both be called before any input
 * method, because those methods use the two fields without checking them.
 */
package com.velritia.collage.ui.custom.text;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.velritia.collage.model.PatternInfo;
import com.velritia.collage.ui.custom.text.helpr.TextFontInfo;
import com.velritia.collage.ui.custom.text.helpr.TextFontManager;
import com.velritia.collage.view.compose.ItemLayerView;
import com.velritia.collagemaker.R;

/**
 * The text stickers laid over the poster or photo. The style setters act on the selected one.
 * Text is typed in an input layout (an EditText with "complete" and "cancel" buttons) that this
 * view opens and closes.
 */
public class TextStickerComposeView extends ItemLayerView<TextStickerView> {

    /** What the text layer reports to its editor. */
    public interface TextStickerDelegate {
        void onTextStickerMoveStarted(TextStickerView view);

        void onTextEditClosed();

        void onTextStickerCountChanged(int count);

        /** The input was completed; true keeps the text panel open. */
        void onTextInputFinished(boolean showTextPanel);

        void onTextStickerSelected(TextStickerView view);
    }

    private TextStickerDelegate delegate;
    private FrameLayout inputLayout;
    private EditText textInput;

    public TextStickerComposeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(TextStickerDelegate delegate) {
        this.delegate = delegate;
    }

    /** Takes the input layout and wires its complete and cancel buttons. */
    public void setInputLayout(FrameLayout inputLayout) {
        this.inputLayout = inputLayout;
        inputLayout.findViewById(R.id.btn_input_complete).setOnClickListener(v -> completeInput());
        inputLayout.findViewById(R.id.btn_input_cancel).setOnClickListener(v -> {
            resetInput();
            if (delegate != null) {
                delegate.onTextEditClosed();
            }
        });
    }

    public void setTextInput(EditText textInput) {
        this.textInput = textInput;
    }

    public void addTextSticker() {
        // The default size is 28sp converted to pixels for the current display; at density 2 and
        // font scale 1 that is 56px, which also fixes the sticker's padding at about 18.7px.
        TextStickerView sticker = new TextStickerView(getContext().getString(R.string.text_sticker_default),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics()));
        addItem(sticker, true);
        // The count is reported before the selection, and both are reported only when a delegate
        // is set.
        if (delegate != null) {
            delegate.onTextStickerCountChanged(items.size());
            delegate.onTextStickerSelected(sticker);
        }
    }

    public void selectLastSticker() {
        if (!items.isEmpty()) {
            // The newest sticker is the last in items; after setting it and redrawing, this method
            // notifies the delegate itself.
            selected = items.get(items.size() - 1);
            invalidate();
            if (delegate != null) {
                delegate.onTextStickerSelected(selected);
            }
        }
    }

    public boolean isStickerEmpty() {
        return items.isEmpty();
    }

    public boolean hasSelectedSticker() {
        return selected != null;
    }

    @Override
    protected void onSelectionChanged(TextStickerView item) {
        if (delegate != null) {
            delegate.onTextStickerSelected(item);
        }
    }

    @Override
    protected void onMoveStarted(TextStickerView item) {
        if (delegate != null) {
            delegate.onTextStickerMoveStarted(item);
        }
    }

    @Override
    protected void onItemRemoved(TextStickerView item) {
        if (delegate != null) {
            // Reports items.size() as it stands when the base class calls this hook.
            delegate.onTextStickerCountChanged(items.size());
        }
    }

    public void setTextStickerColor(int color) {
        if (selected != null) {
            selected.color = color;
            invalidate();
        }
    }

    public void setTextStickerStrokeWidth(int width) {
        // Width is in pixels; a value of 0 or less turns the outline off when the sticker is
        // drawn.
        if (selected != null) {
            selected.strokeWidth = width;
            invalidate();
        }
    }

    public void setTextStickerStrokeColor(int color) {
        if (selected != null) {
            selected.strokeColor = color;
            invalidate();
        }
    }

    public void setTextStickerShadowOffset(int offset) {
        if (selected != null) {
            // 0 turns the shadow off; a negative offset moves it up and to the left.
            selected.shadowOffset = offset;
            invalidate();
        }
    }

    public void setTextShadowColor(int color) {
        if (selected != null) {
            selected.shadowColor = color;
            invalidate();
        }
    }

    /** alpha 0..255. */
    public void setTextAlpha(int alpha) {
        if (selected != null) {
            selected.alpha = alpha;
            invalidate();
        }
    }

    /** alpha 0..255. */
    public void setTextBgAlpha(int alpha) {
        if (selected != null) {
            selected.backgroundAlpha = alpha;
            invalidate();
        }
    }

    public void setTextBGColor(PatternInfo pattern) {
        if (selected != null) {
            selected.background = pattern;
            invalidate();
        }
    }

    public void setTextFontInfo(TextFontInfo font) {
        if (selected != null) {
            // A font that is not ready gives the default typeface.
            selected.setTypeface(TextFontManager.getTypeface(getContext(), font));
            invalidate();
        }
    }

    /** Opens the input layout. */
    public void prepareInput() {
        // The layout's visibility is also what isInputting reads.
        inputLayout.setVisibility(View.VISIBLE);
        textInput.requestFocus();
    }

    /** Puts the selected sticker's text in the input, all selected so typing replaces it. */
    public void startInput() {
        if (selected != null) {
            // With no selection, the input keeps whatever text it last held.
            textInput.setText(selected.text);
            textInput.selectAll();
        }
    }

    public void showTextInput() {
        // The order matters: the layout is shown and focused before the text is copied in and
        // selected.
        prepareInput();
        startInput();
    }

    public void showSoftInput() {
        // showSoftInput acts on the view it is given, so that view is focused first.
        textInput.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(textInput, 0);
    }

    public boolean isInputting() {
        return inputLayout.getVisibility() == View.VISIBLE;
    }

    /** Closes the input layout and the keyboard. */
    public void resetInput() {
        // INVISIBLE rather than GONE keeps the layout's space; isInputting returns false
        // afterwards.
        inputLayout.setVisibility(View.INVISIBLE);
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textInput.getWindowToken(), 0);
    }

    /** The typed text goes to the selected sticker (an empty text keeps the old one). */
    private void completeInput() {
        String typed = textInput.getText().toString();
        // Whitespace-only input is ignored, but accepted text is stored untrimmed, so "  hi "
        // keeps its spaces.
        if (selected != null && !typed.trim().isEmpty()) {
            selected.text = typed;
            invalidate();
        }
        resetInput();
        if (delegate != null) {
            // Completion always asks to keep the text panel open; cancelling reports
            // onTextEditClosed instead.
            delegate.onTextInputFinished(true);
        }
    }
}
