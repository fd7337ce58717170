package com.velritia.collage.ui.common;

import com.velritia.collage.ui.tusdk.custom.FilterResult;

/**
 * The editor screen that hosts a child editor; the child reports here when it is done.
 */
public interface EditController {

    void onEditFinished(String type, boolean cancelled, FilterResult result);
}
