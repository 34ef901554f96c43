// The rest of app.enums.ReportSourceEnum (src/main/java/app/enums/ReportSourceEnum.java): the
// player-listener event half, which waits for app.enums.PlayerListener and the player's listener
// set.
package app.enums;

public final class ReportSourceEnum implements v4.ListenerEvents.Event {
    @Override
    public final void invoke(final Object o) {
        ((PlayerListener)o).onPlaybackParametersChanged();
    }

    public ReportSourceEnum(final PlayerListener.PositionInfo positionInfo, final int value) {
    }

    /**
     * The 8 matches the eight source ordinals used by getSourceConstant and getReportSourceName.
     */
    public static int[] _values() {
        return animation.EnumOrdinals.values(8);
    }
}
