/*
 * Holds a parsed list of poster templates; getMagsArray hands back the stored list itself, not a
 * copy.
 */
package com.velritia.collage.ui.poster.model;

import java.util.List;

/**
 * A poster list of the remote config json_poster_material.
 */
public class TPosterListModel {

    private List<TPhotoComposeInfo> magsArray;

    public List<TPhotoComposeInfo> getMagsArray() {
        return magsArray;
    }
}
