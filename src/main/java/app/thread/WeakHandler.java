/*
 * Handler that holds its owning LooperThread only weakly, so owner.get() may return null once
 * collected.
 */
package app.thread;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakHandler<WT extends LooperThread<?>> extends Handler {

    public final WeakReference<WT> owner;

    public WeakHandler(final WT owner) {
        this.owner = new WeakReference<>(owner);
    }
}
