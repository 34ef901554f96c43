/*
 * Player operations for open and close notices, pausing, skipping frames, seeking, stream offsets
 * and queuing PlayState values.
 */
package app.playback2;

import app.effects.pool.PlayState;

public interface PlayerControl {
    void notifyOpened();

    void pause();

    void skipFrame();

    void notifyClosed();

    boolean isSeekable(long pos);

    long getOffset(int streamIndex, long timestampMs);

    long seekTo(long pos);

    void enqueue(PlayState state);
}
