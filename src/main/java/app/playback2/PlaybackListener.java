/*
 * Receives playback events: opening, each PlayState frame, and closing.
 */
package app.playback2;

import app.effects.pool.PlayState;

public interface PlaybackListener {

    void onOpened();
    void onFrame(PlayState state);
    void onClosed();

}
