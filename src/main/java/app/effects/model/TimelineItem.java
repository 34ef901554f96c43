package app.effects.model;

import android.os.ParcelUuid;

/**
 * Has both a per-instance uuid and a stable uuid. All times are in milliseconds.
 */
public interface TimelineItem {
    ParcelUuid getUuid();
    ParcelUuid getStableUuid();
    int getTimelineIndex();
    long getStartOnTimelineMs();
    long getEffectDurationMs();
    boolean getAttachToTimeline();
}
