/*
 * Runs one of two checks on an untyped target. Type 0 inspects a DefaultAudioSink's k0 and sets
 * the renderer flag v1. Any other type pushes a timestamp from a PlaybackController to its
 * listener while holding a semaphore permit, and may post an auto-cut runnable to the main thread.
 */
package audio;

import android.os.Handler;
import android.os.Looper;

import androidx.media3.exoplayer.audio.DefaultAudioSink;

import java.util.concurrent.Semaphore;

public final class PlaybackTask implements Runnable {

    public final int type;
    public final Object target;

    /**
     * The constructor takes the target first and the type second, unlike the other tasks in this
     * package.
     */
    public PlaybackTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @SuppressWarnings("unused")
    @Override
    public final void run() {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                DefaultAudioSink audioSink = (DefaultAudioSink) obj;
                // Flag the renderer once the accumulated amount reaches the threshold, then reset it.
                if (audioSink.k0 >= 300000L) {
                    ((androidx.media3.exoplayer.audio.g_2.b_2) audioSink.s).this$0.v1 = true;
                    audioSink.k0 = 0L;
                    return;
                }
                return;
            default:
                tasks2.PlaybackController controller = (tasks2.PlaybackController) obj;
                Semaphore semaphore = controller.semaphore;
                timestamp.TimestampListener timestampListener = controller.timestampListener;
                // The listener is read once before the permit is acquired, so a null listener
                // skips the semaphore entirely.
                if (timestampListener != null) {
                    boolean acquired = false;
                    try {
                        semaphore.acquire();
                        // The flag guards the release, so an interrupted acquire never returns a
                        // permit it did not take.
                        acquired = true;
                        timestampListener.onTimestamp(controller.timestampSource.getTimestamp());
                        // Optionally schedule the auto-cut runnable on the main thread.
                        if (tasks2.PlaybackController.notifyOnMainThread && controller.autoCutEnabled) {
                            if (controller.mainHandler == null) {
                                // The handler and runnable are built on first use and reused on
                                // later runs.
                                controller.mainHandler = new Handler(Looper.getMainLooper());
                                controller.autoCutRunnable = new tasks2.AutoCutTracker(controller, 0);
                            }
                            controller.mainHandler.post(controller.autoCutRunnable);
                        }
                    } catch (InterruptedException ignored) {
                        Thread.currentThread().interrupt();
                    } finally {
                        if (acquired) {
                            semaphore.release();
                        }
                    }
                }
        }
    }
}
