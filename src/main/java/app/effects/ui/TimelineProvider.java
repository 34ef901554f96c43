package app.effects.ui;

import java.util.List;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Exposes the timeline as a StateFlow.
 */
public interface TimelineProvider {
    StateFlow<List<Draft>> getTimeline();
}
