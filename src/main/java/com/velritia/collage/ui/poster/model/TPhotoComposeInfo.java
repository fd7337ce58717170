package com.velritia.collage.ui.poster.model;

import com.velritia.collage.model.BaseResInfo;

/**
 * A poster template.
 */
public class TPhotoComposeInfo extends BaseResInfo {
}
