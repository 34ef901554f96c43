package app.effects.ui;

import l40.z0_2;

/**
 * Exposes the timeline as a z0_2.
 */
public interface TimelineProvider {
    z0_2 getTimeline();
}
