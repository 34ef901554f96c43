package worker;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its worker thread by a weak reference.
 */
public class WeakHandler<WT extends WorkerThread> extends Handler {

    /**
     * Weak reference: getOwner returns null once the worker has been collected.
     */
    public final WeakReference<WT> ownerRef;

    public WeakHandler(WT owner) {
        ownerRef = new WeakReference<>(owner);
    }

    public final WT getOwner() {
        return ownerRef.get();
    }
}
