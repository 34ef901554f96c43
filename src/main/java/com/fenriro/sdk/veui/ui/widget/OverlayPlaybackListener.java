package com.fenriro.sdk.veui.ui.widget;

import com.fenriro.sdk.veui.ui.PlaybackControllerView;

/**
 * Bridges playback-controller lifecycle events back to the owning
 * EditorOverlayView.
 *
 * <p>Implements {@link PlaybackControllerView.Callback}.
 */
public final class OverlayPlaybackListener implements
        PlaybackControllerView.Callback {
    public final EditorOverlayView overlay;

    public OverlayPlaybackListener(EditorOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onPlay() {
        overlay.confirmEffect();
    }

    @Override
    public void cancel() {
        // Cancel is suppressed while an effect is being applied.
        if (!overlay.effectApplying) {
            EditorOverlayView.EditorOverlayCallback callback =
                    overlay.getCallback();

            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    /**
     * Done triggers onPlayRequested, while play confirms the effect.
     */
    @Override
    public void onDone() {
        var callback = overlay.getCallback();

        if (callback != null) {
            callback.onPlayRequested();
        }
    }
}
