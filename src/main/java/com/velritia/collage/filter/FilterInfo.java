/*
 * Describes one filter and builds its program from it: a positive shift makes it a glitch, built
 * by getGlitchProgram; otherwise getCommonFilterInfo wraps its matrix, or the identity matrix
 * flagged as original when no matrix is set.
 */
package com.velritia.collage.filter;

import com.velritia.collage.model.BaseResInfo;

import jp.co.cyberagent.android.gpuimage.grafika.filter.export.f_2;
import jp.co.cyberagent.android.gpuimage.grafika.filter.r_2;

/**
 * A photo filter: a colour matrix (4x5, ColorMatrix order), or for the glitch groups a channel
 * shift. An entry with neither is the original photo. level is the default strength, 0 to 1.
 */
public class FilterInfo extends BaseResInfo {

    /**
     * Leaves every channel unchanged: each row keeps its own channel at 1 with no offset.
     */
    private static final float[] IDENTITY = {
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0};

    public int filterId;
    public int groupId;
    public String name;
    public float level;
    public float[] matrix;
    public float shift;

    public int getFilterId() {
        return filterId;
    }

    public int getGroupId() {
        return groupId;
    }

    public float getFilterLevel() {
        return level;
    }

    /** The glitch at the given strength, or null for a colour filter. */
    public r_2 getGlitchProgram(float level) {
        // The shift is scaled by the strength, so a shift of 4 at level 0.5 passes 2; a shift of 0
        // or less never yields a glitch.
        return shift > 0 ? new r_2(shift * level) : null;
    }

    /** The colour filter (marked original when it has no matrix), or null for a glitch. */
    public f_2 getCommonFilterInfo() {
        return shift > 0 ? null : new f_2(matrix == null ? IDENTITY : matrix, matrix == null);
    }
}
