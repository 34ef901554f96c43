package worker;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.core.ext.Logger;

import logging.LoggerHolder;

/**
 * Thread with its own Looper. The handler is created on this thread once it has started.
 */
public abstract class WorkerThread<H extends Handler> extends Thread {

    public final Object lock = new Object();

    public H handler;
    public volatile boolean ready = false;

    // Guarded by lock.
    private boolean started = false;
    private boolean exited = false;

    public WorkerThread(String name) {
        super(name);
    }

    @Override
    public final void run() {
        Looper.prepare();
        handler = createHandler();

        onLooperStart();

        // Ready is set and waiters are woken only after the handler exists and onLooperStart has
        // run, so getHandler never returns before the handler is assigned.
        synchronized (lock) {
            ready = true;
            lock.notifyAll();
        }

        // Blocks here until the looper is quit; onLooperExit then runs on this thread.
        Looper.loop();

        onLooperExit();

        synchronized (lock) {
            ready = false;
            exited = true;
            lock.notifyAll();
        }
    }

    /**
     * Quits the looper of the calling thread, so this stops the worker only when called on the
     * worker thread itself.
     */
    public void quitLooper() {
        Looper looper = Looper.myLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    public void onLooperExit() {
    }

    /**
     * The first call starts the thread and blocks until the handler has been created.
     */
    public final H getHandler() {
        if (!ready) {
            synchronized (lock) {
                if (!started) {
                    started = true;
                    //Prepare and start the thread
                    super.start();
                }
            }
            waitUntilReady();
        }
        return handler;
    }

    public abstract H createHandler();

    public void onLooperStart() {
    }

    /**
     * Wait until looper and handler are ready
     */
    public final void waitUntilReady() {
        synchronized (lock) {
            // Waits in a loop so a wakeup without ready set waits again, unless the looper has
            // exited; an interrupt is logged and waiting continues.
            while (!ready && !exited) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Log.w("BaseWorkThread", "waitUntilReady", e);
                    Logger logger = LoggerHolder.logger;
                    if (logger != null) {
                        logger.warn("BaseWorkThread", "waitUntilReady");
                    }
                }
            }
        }
    }
}
