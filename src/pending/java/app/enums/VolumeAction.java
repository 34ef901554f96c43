/*
 * Listener event that casts each dispatched listener to PlayerListener and calls its
 * onVolumeChanged.
 */
package app.enums;

import util.ListenerSet;

public final class VolumeAction implements ListenerSet.Event {
    @Override
    public final void invoke(Object obj) {
        ((PlayerListener) obj).onVolumeChanged();
    }

    public VolumeAction(PlayerListener.PositionInfo positionInfo, float volume) {
    }
}
