package app.effects.ui;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Exposes the timeline as a StateFlow.
 */
public interface TimelineProvider {
    StateFlow getTimeline();
}
