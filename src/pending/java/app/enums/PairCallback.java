/*
 * As a message handler it passes each message to the two stored handlers, first and then second.
 * The second runs only if the first returns normally. As a listener event it calls onCombinedEvent
 * on a PlayerListener.
 */
package app.enums;

public final class PairCallback implements v4.ListenerEvents.Event, handlers.Handlers.Handler {
    public PairCallback(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }
    public final Object first;
    public final Object second;

    @Override
    public final void handle(final handlers.Message message) {
        final handlers.Handlers.Handler firstHandler = (handlers.Handlers.Handler)this.first;
        final handlers.Handlers.Handler secondHandler = (handlers.Handlers.Handler)this.second;
        firstHandler.handle(message);
        secondHandler.handle(message);
    }

    @Override
    public final void invoke(final Object o) {
        ((PlayerListener)o).onCombinedEvent();
    }
}
