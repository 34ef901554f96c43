/*
 * Holds two untyped slots whose meaning depends on the interface being called. onFinished reads
 * the first slot as an event collector. It passes the second slot, plus the flags wrapped together
 * with the collector's event data, to onEvents of a TrackingListener. invoke reads the slots as
 * position info and load data and passes them to onTimelineChangedWithReason on a PlayerListener.
 */
package app.enums;

public final class ItemCallback implements v4.ListenerEvents.Event, events.EventList.FinishedEvent {
    public ItemCallback(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }
    public final Object first;
    public final Object second;

    @Override
    public final void onFinished(final Object o, final events.Flags flags) {
        final tracking.EventCollector collector = (tracking.EventCollector)this.first;
        final com.google.android.exoplayer2.w player = (com.google.android.exoplayer2.w)this.second;
        ((tracking.TrackingListener)o).onEvents(player, new tracking.TrackingListener.Events(flags, collector.eventData));
    }

    @Override
    public final void invoke(final Object o) {
        ((PlayerListener)o).onTimelineChangedWithReason((PlayerListener.PositionInfo)this.first, (g5.LoadData)this.second);
    }
}
