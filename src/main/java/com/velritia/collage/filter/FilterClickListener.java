/*
 * Receives a tapped filter together with its position in the shown list.
 */
package com.velritia.collage.filter;

public interface FilterClickListener {

    /** position 0 is the original photo. */
    void onFilterClicked(FilterInfo filter, int position);
}
