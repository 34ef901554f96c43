package k5;

import android.os.Process;

/**
 * Runs a task for the thread factory that made it; kind 1 runs it at background priority.
 */
public final class WrappedRunnable implements Runnable {
    private final int kind;
    private final Runnable runnable;

    public WrappedRunnable(int kind, Object owner, Runnable runnable) {
        this.kind = kind;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (kind == 1) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
        runnable.run();
    }
}
