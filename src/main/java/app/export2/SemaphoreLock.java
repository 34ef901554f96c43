/*
 * Implements the player's frame sync as a plain mutex: a one-permit semaphore makes lock block
 * while another holder has it, and await and notifyReady do nothing.
 */
package app.export2;

import com.fenriro.sdk.ve.media.PlayerSurface;

import java.util.concurrent.Semaphore;

public final class SemaphoreLock implements PlayerSurface.FrameSync {

    public final Semaphore semaphore = new Semaphore(1);

    @Override
    public final void await() {
    }

    @Override
    public final void lock() throws InterruptedException {
        semaphore.acquire();
    }

    @Override
    public final void notifyReady() {
    }

    @Override
    public final void unlock() {
        semaphore.release();
    }
}
