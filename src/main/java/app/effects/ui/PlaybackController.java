/*
 * Start and stop for playback, with the current player job exposed as a mutable state flow.
 */
package app.effects.ui;

import kotlinx.coroutines.flow.MutableStateFlow;

public interface PlaybackController {
    MutableStateFlow getPlayerJob();

    void start();

    void stop();
}
