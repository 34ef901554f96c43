package app.playback2;

import app.background.Rational;

import com.fenriro.sdk.playback.internal.avplayer.audio.h_2;

/**
 * Queue of frame times. Put and take may block and can be interrupted.
 */
public interface FrameQueue {
    void put(Rational timeUs, h_2 vfcProvider) throws InterruptedException;

    Rational take() throws InterruptedException;

    void start();

    void stop();

    void flush();
}
