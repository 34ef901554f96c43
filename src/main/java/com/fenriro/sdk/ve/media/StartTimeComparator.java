/*
 * Orders TimelineEffect objects by getStartOnTimelineMs in ascending order. The raw Comparator
 * casts both arguments, so any other element type throws ClassCastException.
 */
package com.fenriro.sdk.ve.media;

import effects.TimelineEffect;

import java.util.Comparator;

public final class StartTimeComparator<T> implements Comparator {

    @Override
    public final int compare(Object timelineEffect, Object timelineEffect2) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((TimelineEffect) timelineEffect).getStartOnTimelineMs(), ((TimelineEffect) timelineEffect2).getStartOnTimelineMs());
    }
}
