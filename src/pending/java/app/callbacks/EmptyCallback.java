/*
 * A PlaybackState whose onEmpty callback does nothing when called.
 */
package app.callbacks;

import app.garnerex.state.PlaybackState;

public final class EmptyCallback implements PlaybackState {

    @Override
    public final void onEmpty() {
    }
}
