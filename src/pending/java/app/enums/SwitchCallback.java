/*
 * A listener event whose branch is fixed by kind at construction. Kind 0 reads the second slot as
 * metadata info and the argument as a PlayerListener, then calls onMetadataChanged with the info
 * followed by onMetadataUpdated. Every other kind calls onTrackingEvent on a TrackingListener and
 * ignores both slots.
 */
package app.enums;

public final class SwitchCallback implements v4.ListenerEvents.Event, events.EventList.Event {
    public SwitchCallback(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
    /**
     * Any value other than 0 selects the tracking branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final void invoke(final Object o) {
        switch (this.kind) {
            default: {
                ((tracking.TrackingListener)o).onTrackingEvent();
                return;
            }
            case 0: {
                final s4.MetadataInfo info = (s4.MetadataInfo)this.second;
                final PlayerListener playerListener = (PlayerListener)o;
                playerListener.onMetadataChanged(info);
                final int value = info.value;
                playerListener.onMetadataUpdated();
                return;
            }
        }
    }
}
