/*
 * Bundles an output Surface with a frame-synchronisation hook and a shared position holder. A
 * frame decoder can render into the surface, coordinate through lock, unlock, await and
 * notifyReady, and publish the latest timestamp.
 */
package com.fenriro.sdk.ve.media;

import android.view.Surface;

import java.util.concurrent.BrokenBarrierException;

public final class PlayerSurface extends BaseFrameDecoder {
    public final Surface surface;
    public final FrameSync syncCallback;
    public final PositionHolder position;

    public PlayerSurface(Surface surface, FrameSync callback, PositionHolder position) {
        this.surface = surface;
        this.syncCallback = callback;
        this.position = position;
    }

    public interface FrameSync {
        void lock() throws InterruptedException;
        void unlock();
        void await() throws InterruptedException, BrokenBarrierException;
        void notifyReady();
    }

    public static final class PositionHolder {
        /**
         * Starts at -1 before any timestamp is written; volatile makes each write visible to
         * readers on other threads.
         */
        public volatile long timestampUs = -1L;
    }
}
