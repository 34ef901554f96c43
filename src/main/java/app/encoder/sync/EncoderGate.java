/*
 * Lets a thread block until the video side reports an encoded frame, once an encoder has reported
 * ready. armWait raises videoPending, awaitVideoEncoded loops while it is set, and setVideoEncoded
 * clears it and wakes a waiter. Until setEncoderReady has run at least once, arming and waiting
 * both return at once.
 */
package app.encoder.sync;

import java.util.concurrent.atomic.AtomicInteger;

public final class EncoderGate implements EncoderEventListener {

    public final Object monitor = new Object();
    public volatile boolean videoPending;
    public final AtomicInteger readyCount = new AtomicInteger(0);

    public final void armWait() {
        if (readyCount.get() < 1) {
            return;
        }
        videoPending = true;
    }

    public final void awaitVideoEncoded() {
        if (readyCount.get() < 1) {
            return;
        }
        while (videoPending) {
            synchronized (monitor) {
                try {
                    // The 50 ms timeout lets the loop recheck videoPending even if the notify came
                    // before this wait started.
                    monitor.wait(5 * 10);
                } catch (InterruptedException e) {
                    // An interrupt is logged, the interrupt status is restored and the wait ends.
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    @Override
    public final void setVideoEncoded() {
        videoPending = false;
        synchronized (monitor) {
            monitor.notify();
        }
    }

    @Override
    public final void setAudioEncoded() {
        // nothing to do
    }

    @Override
    public final void setEncoderReady() {
        readyCount.incrementAndGet();
    }
}
