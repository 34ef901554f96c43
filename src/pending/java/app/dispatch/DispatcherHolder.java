package app.dispatch;

import i40.v0_2;
import i40.x1_2;

public final class DispatcherHolder {

    /**
     * Volatile so a reassigned instance is seen by every thread without locking.
     */
    public static volatile CoroutineDispatchers instance = new CoroutineDispatchers();

    public static final class CoroutineDispatchers {
        public final x1_2 job;
        public final o40.c_2 mainDispatcher;
        public final o40.b_2 ioDispatcher;

        public CoroutineDispatchers() {
            this.job = n40.o_2.a;
            this.mainDispatcher = v0_2.a;
            this.ioDispatcher = v0_2.b;
        }

    }
}
