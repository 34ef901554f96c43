/*
 * Listener event that calls onOutputEvent on a PlayerListener. It keeps the output object it was
 * built with in a public field.
 */
package app.enums;

public final class ResetCallback implements v4.ListenerEvents.Event {
    public ResetCallback(final PlayerListener.PositionInfo positionInfo, final Object output, final long time) {
        this.output = output;
    }
    public final Object output;

    @Override
    public final void invoke(final Object o) {
        ((PlayerListener)o).onOutputEvent();
    }
}
