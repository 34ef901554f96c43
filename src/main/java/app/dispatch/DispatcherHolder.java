/*
 * Keeps one shared, replaceable bundle of coroutine dispatchers taken from the kotlinx Dispatchers
 * defaults.
 */
package app.dispatch;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class DispatcherHolder {

    /**
     * Volatile, so a replacement bundle assigned on one thread is seen by readers on other
     * threads.
     */
    public static volatile CoroutineDispatchers instance = new CoroutineDispatchers();

    public static final class CoroutineDispatchers {
        public final MainCoroutineDispatcher job;
        public final CoroutineDispatcher mainDispatcher;
        public final CoroutineDispatcher ioDispatcher;

        public CoroutineDispatchers() {
            // Go by the values, not the names: job holds the main-thread dispatcher, while
            // mainDispatcher holds the Default pool.
            this.job = Dispatchers.getMain();
            this.mainDispatcher = Dispatchers.getDefault();
            this.ioDispatcher = Dispatchers.getIO();
        }

    }
}
