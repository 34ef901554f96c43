/*
 * Event object whose kind picks the listener type: kind 0 casts the listener to PlayerListener,
 * any other kind casts it to AnalyticsListener, and both call onIsPlayingChanged.
 */
package app.enums;

import analytics.AnalyticsListener;

public final class EventDispatcher implements util.ListenerSet.Event, legacyutil.ListenerSet.Event {
    public final int kind;
    public final Object target;
    public final Object payload;

    public EventDispatcher(Object target, int code, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void invoke(Object obj) {
        // A listener of the wrong type for the stored kind fails with a ClassCastException.
        switch (this.kind) {
            case 0:
                ((PlayerListener) obj).onIsPlayingChanged();
                return;
            default:
                ((AnalyticsListener) obj).onIsPlayingChanged();
                return;
        }
    }
}
