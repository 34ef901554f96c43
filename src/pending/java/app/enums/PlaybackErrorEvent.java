/*
 * Carries an ExoPlaybackException, held as its PlaybackException supertype, and delivers it to
 * onPlayerError of each PlayerListener it is invoked on.
 */
package app.enums;

import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlaybackException;

public final class PlaybackErrorEvent implements v4.ListenerEvents.Event {
    public PlaybackErrorEvent(final PlayerListener.PositionInfo positionInfo, final ExoPlaybackException error) {
        this.error = error;
    }
    public final PlaybackException error;

    @Override
    public final void invoke(final Object o) {
        ((PlayerListener)o).onPlayerError(this.error);
    }
}
