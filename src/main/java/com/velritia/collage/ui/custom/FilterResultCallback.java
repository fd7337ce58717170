package com.velritia.collage.ui.custom;

import com.velritia.collage.ui.common.PhotoEditFragment;
import com.velritia.collage.ui.tusdk.custom.FilterResult;

/**
 * Hears the result of a photo edit screen (the filter editor).
 */
public interface FilterResultCallback {

    void onFilterResult(PhotoEditFragment fragment, FilterResult result);
}
