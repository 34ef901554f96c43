/*
 * Counts references to an image and runs a ReleaseCallback when the count falls to zero. addRef
 * and addRefCount raise the count and release lowers it. The count starts at 0, so it must be
 * raised before the first release; otherwise release only logs a warning.
 */
package app.offscreen.frames;

import android.util.Log;

import com.fenriro.sdk.offscreen.ReleaseCallback;
import com.fenriro.sdk.utils.ImageReleaser;

import java.util.concurrent.atomic.AtomicInteger;

import app.log.LogFormat;

/**
 * Deprecated.
 */
@Deprecated
public final class RefCountedReleaser implements ImageReleaser {

    public ReleaseCallback callback = null;

    public final AtomicInteger refCount = new AtomicInteger(0);

    public RefCountedReleaser(ReleaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void release() {
        // Only the release whose atomic decrement lands exactly on 0 runs the callback.
        if (refCount.decrementAndGet() == 0) {
            callback.onRelease();
            callback = null;
        } else if (refCount.get() < 0) {
            Log.w("fenriro_sdk", LogFormat.format("All planes have already been deallocate, or the allocatePlane() method has not been called"));
        }
    }

    @Override
    public final void addRef() {
        refCount.incrementAndGet();
    }

    @Override
    public final void addRefCount(int count) {
        refCount.addAndGet(count);
    }
}
