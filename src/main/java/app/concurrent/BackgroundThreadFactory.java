/*
 * Creates each thread around a WrappedRunnable that receives the code 1, this factory and the
 * submitted task.
 */
package app.concurrent;

import java.util.concurrent.ThreadFactory;

import k5.WrappedRunnable;

public final class BackgroundThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(Runnable runnable) {
        return new Thread( new WrappedRunnable(1, this, runnable));
    }
}
