/*
 * A queue of frame timestamps: put and take may block and be interrupted, and start, stop and
 * flush control the queue.
 */
package app.playback2;

import app.background.Rational;

import com.fenriro.sdk.playback.internal.avplayer.audio.PlaybackStateCallback;

public interface FrameQueue {
    void put(Rational timeUs, PlaybackStateCallback vfcProvider) throws InterruptedException;

    Rational take() throws InterruptedException;

    void start();

    void stop();

    void flush();
}
