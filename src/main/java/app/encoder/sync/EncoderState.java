/*
 * Records pending audio and video encoding for threads that wait on monitor. Each encoded callback
 * clears its own flag before waking one waiter, so a woken thread sees the flag cleared.
 * setEncoderReady only counts calls, and nothing here sets the flags to true.
 */
package app.encoder.sync;

import java.util.concurrent.atomic.AtomicInteger;

public final class EncoderState implements EncoderEventListener {

    public final Object monitor = new Object();
    public volatile boolean videoPending;
    public volatile boolean audioPending;
    public final AtomicInteger readyCount = new AtomicInteger(0);

    @Override
    public final void setVideoEncoded() {
        videoPending = false;
        synchronized (monitor) {
            monitor.notify();
        }
    }

    @Override
    public final void setAudioEncoded() {
        audioPending = false;
        synchronized (monitor) {
            monitor.notify();
        }
    }

    @Override
    public final void setEncoderReady() {
        readyCount.incrementAndGet();
    }
}
