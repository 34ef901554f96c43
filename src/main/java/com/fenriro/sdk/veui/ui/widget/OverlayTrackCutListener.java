/*
 * Reports the number of tracks the track cut view lays out as visible to the overlay's callback,
 * and drops the count when no callback is set.
 */
package com.fenriro.sdk.veui.ui.widget;

import com.fenriro.sdk.core.ui.widget.TrackCutView;

/**
 * Forwards track-count changes to
 * EditorOverlayCallback.onTrackCountChanged.
 */
public final class OverlayTrackCutListener implements
        TrackCutView.LayoutListener {
    public final EditorOverlayView overlay;

    public OverlayTrackCutListener(EditorOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onVisibleCountChanged(int count) {
        var callback = overlay.getCallback();

        if (callback != null) {
            callback.onTrackCountChanged(count);
        }
    }
}
