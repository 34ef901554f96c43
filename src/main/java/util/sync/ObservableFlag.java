/*
 * Holds a boolean that threads can wait on; setEnabled changes it under the object's own monitor.
 */
package util.sync;

import kotlin.Unit;

public final class ObservableFlag {
    public boolean enabled;
    public final ObservableFlag lock = this;

    public ObservableFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setEnabled(boolean value) {
        synchronized (this.lock) {
            if (this.enabled != value) {
                this.enabled = value;
                // Waiters wake only on a real change, not on a repeated value.
                this.lock.notifyAll();
            }
            Unit unit = Unit.INSTANCE;
        }
    }
}
