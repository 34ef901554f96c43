/*
 * Declares the playback commands: pause, seek, volume, clear, and reading the current position as
 * an int.
 */
package com.fenriro.sdk.ve.media;

public interface PlaybackControl {

    void pause();

    int getCurrentPosition();

    void setVolume(int volume);

    void clear();

    /**
     * Moves playback to currentTime
     */
    void seekTo(long currentTime);
}
