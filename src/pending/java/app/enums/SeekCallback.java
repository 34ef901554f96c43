/*
 * Listener event that passes the stored position info, int code and first time value to
 * onPositionDiscontinuityReason of a PlayerListener, in the order they were given to the
 * constructor.
 */
package app.enums;

public final class SeekCallback implements v4.ListenerEvents.Event {
    public SeekCallback(final PlayerListener.PositionInfo positionInfo, final int code, final long time, final long otherTime) {
        this.positionInfo = positionInfo;
        this.code = code;
        this.time = time;
    }
    public final PlayerListener.PositionInfo positionInfo;
    public final int code;
    public final long time;

    @Override
    public final void invoke(final Object o) {
        ((PlayerListener)o).onPositionDiscontinuityReason(this.positionInfo, this.code, this.time);
    }
}
