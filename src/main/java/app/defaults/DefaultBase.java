/*
 * Subclasses WeakHandler for LooperThread, passing null to its constructor and adding nothing.
 */
package app.defaults;

import app.thread.LooperThread;
import app.thread.WeakHandler;

public final class DefaultBase extends WeakHandler<LooperThread<?>> {

    protected DefaultBase() {
        super(null);
    }
}
