package com.velritia.collage.ui.adjust;

import com.velritia.collage.ui.common.BaseActivity;

/**
 * The photo editor: the photo of the Intent's data, opened in the editor named by KEY_MODE (see
 * TuSdkConfig) with the sticker or font KEY_RES_ID and the sticker list KEY_LIST_ID.
 */
public class PhotoEditActivity extends BaseActivity {

    public static final String KEY_MODE = "mode";
    public static final String KEY_RES_ID = "key_resId";
    public static final String KEY_LIST_ID = "key_listId";
}
