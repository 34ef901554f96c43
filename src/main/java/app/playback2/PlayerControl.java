package app.playback2;

import app.effects.pool.PlayState;

/**
 * Transport commands, plus seeking and queueing of play states for a player.
 */
public interface PlayerControl {
    void start2();

    void pause();

    void stop2();

    void flush2();

    boolean isSeekable(long timeBase);

    long getOffset(int nanos, long timeBase);

    long seekTo(long timeBase);

    void enqueue(PlayState position);
}
