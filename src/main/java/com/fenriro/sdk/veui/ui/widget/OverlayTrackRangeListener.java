package com.fenriro.sdk.veui.ui.widget;

import com.fenriro.sdk.core.ui.widget.TrackCutView;

/**
 * Re-broadcasts TrackCutView time events
 * as overlay callbacks, gated on
 * view state 111.
 */
public final class OverlayTrackRangeListener implements
        TrackCutView.TimeChangeListener {
    public final EditorOverlayView overlay;

    public OverlayTrackRangeListener(EditorOverlayView overlay) {
        this.overlay = overlay;
    }

    /**
     * Times and the fromUser flag are ignored. Every selection change in state 111, intermediate
     * ones included, reports onTrimFinished.
     */
    @Override
    public void onSelectionChanged(long time, long duration, boolean fromUser) {
        if (overlay.getViewState()
                == 111) {
            var callback = overlay.getCallback();

            if (callback != null) {
                callback.onTrimFinished();
            }
        }
    }

    @Override
    public void onPlaybackTimeChanged(long playbackTime) {
        // Playback positions outside state 111 are dropped, not queued.
        if (overlay.getViewState()
                == 111) {
            var callback = overlay.getCallback();

            if (callback != null) {
                callback.onPlaybackPosition(playbackTime);
            }
        }
    }
}
