/*
 * Fans one image-loaded callback out to a list of ImageOriginListeners. Every method synchronizes
 * on the instance, so adding or removing a listener cannot interleave with a dispatch;
 * ImageLoadTracker removes its origin listener from this list when detaching.
 */
package app.imagelistener;

import java.util.ArrayList;
import java.util.Collections;

import logs.Logger;

import tracking.OriginTrackingListener;

public final class ForwardingImageOriginListener implements ImageOriginListener {

    public final ArrayList listeners;

    public ForwardingImageOriginListener(ImageOriginListener... internalListeners) {
        this.listeners = new ArrayList(internalListeners.length);
        Collections.addAll(this.listeners, internalListeners);
    }

    @Override  // app.imagelistener.ImageOriginListener
    public final synchronized void onImageLoaded(String url, int code, boolean isInstantResult, String origin) {
        int size = this.listeners.size();
        for (int i = 0; i < size; i++) {
            ImageOriginListener listener = (ImageOriginListener) this.listeners.get(i);
            // Null entries, possible through the varargs constructor or addListener, are skipped;
            // an exception from one listener is logged and the rest still run.
            if (listener != null) {
                try {
                    listener.onImageLoaded(url, code, isInstantResult, origin);
                } catch (Exception e) {
                    Logger.log(6, "ForwardingImageOriginListener", "InternalListener exception in onImageLoaded", e);
                }
            }
        }
    }

    /**
     * Duplicates are allowed and each copy is called; removeListener drops only the first equal
     * entry.
     */
    public final synchronized void addListener(ImageOriginListener listener) {
        this.listeners.add(listener);
    }

    public final synchronized void removeListener(OriginTrackingListener listener) {
        this.listeners.remove(listener);
    }
}
