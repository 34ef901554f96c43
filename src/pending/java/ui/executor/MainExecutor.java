/*
 * Runs tasks through a DelegatingExecutor wrapped around the given ExecutorService. It also holds
 * a handler on the main looper and a dispatcher built with this instance.
 */
package ui.executor;

import android.os.Handler;
import android.os.Looper;

import concurrent.DelegatingExecutor;

import java.util.concurrent.ExecutorService;

public final class MainExecutor implements TaskRunner {
    public final MainExecutor$MainThreadDispatcher dispatchCallback;
    public final DelegatingExecutor executor;
    /**
     * The handler is bound to the main looper at construction, whatever thread builds it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainExecutor(ExecutorService executorService) {
        this.dispatchCallback = new MainExecutor$MainThreadDispatcher(this);
        this.executor = new DelegatingExecutor(executorService);
    }

    public final void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
