package app.thread;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import logging.LogFormat;

/**
 * Runs a Looper on its own thread and gives other threads its handler once it exists.
 */
public abstract class LooperThread<H extends Handler> extends Thread {
    public H handler;

    public final Object lock = new Object();
    public volatile boolean ready = false;
    // Guarded by lock.
    private boolean quit = false;

    public abstract H createHandler();

    public void onLooperReady() {
    }

    public void onLooperQuit() {
    }

    public LooperThread(String threadName) {
        super(threadName);
    }

    // Starts the thread if needed and blocks until its looper and handler are ready; after the
    // looper quit it returns the old handler at once.
    public final H getHandler() {
        // ready is volatile, so once ready this check needs no lock.
        if (!ready) {
            synchronized (lock) {
                // Only the first call starts the thread; later callers wait for the same looper.
                if (getState() == State.NEW) {
                    super.start();
                }
                while (!ready && !quit) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Log.e("fenriro_sdk", LogFormat.format(e.getMessage()));
                    }
                }
            }
        }
        return handler;
    }

    @Override
    public final void run() {
        Looper.prepare();
        // The handler is built on this thread after Looper.prepare(), so it is bound to this
        // looper.
        handler = createHandler();
        onLooperReady();
        // ready is set only after the handler and onLooperReady are done, so a waiter never sees a
        // null handler.
        synchronized (lock) {
            ready = true;
            lock.notifyAll();
        }
        Looper.loop();
        onLooperQuit();
        // Looper.loop() returns only after the looper quits.
        synchronized (lock) {
            ready = false;
            quit = true;
            lock.notifyAll();
        }
    }
}
