/*
 * Flags a DeviceTrackLoader for reload when observed content changes, but only while
 * enabledProvider returns true; it never loads anything itself and leaves acting on reloadNeeded
 * to the loader.
 */
package app.device.tracks;

import android.database.ContentObserver;

import kotlin.jvm.functions.Function0;

public final class DeviceTrackObserver extends ContentObserver {

    public final DeviceTrackLoader loader;
    public final Function0<Boolean> enabledProvider;

    public DeviceTrackObserver(final Function0<Boolean> enabledProvider,
                               final DeviceTrackLoader loader) {
        // A null Handler makes onChange run directly on the thread that delivers the notification.
        super(null);
        this.enabledProvider = enabledProvider;
        this.loader = loader;
    }

    @Override
    public final void onChange(boolean selfChange) {
        final boolean enabled = enabledProvider.invoke();
        if (enabled) {
            loader.reloadNeeded = true;
        }
    }

    @Override
    public final boolean deliverSelfNotifications() {
        return true;
    }
}
