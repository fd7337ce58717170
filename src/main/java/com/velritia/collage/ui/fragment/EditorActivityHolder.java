/*
 * Keeps one TextEditState in a single process-wide instance, so that one screen can store it and
 * another can read it back; it is null until setTextEditState is called.
 */
package com.velritia.collage.ui.fragment;

/**
 * Hands the open photo editor's text state (bound to its text layer) to the text editor.
 */
public class EditorActivityHolder {

    private static final EditorActivityHolder instance = new EditorActivityHolder();

    private TextEditFragment.TextEditState textEditState;

    public static EditorActivityHolder get() {
        return instance;
    }

    public TextEditFragment.TextEditState getTextEditState() {
        return textEditState;
    }

    public void setTextEditState(TextEditFragment.TextEditState textEditState) {
        this.textEditState = textEditState;
    }
}
