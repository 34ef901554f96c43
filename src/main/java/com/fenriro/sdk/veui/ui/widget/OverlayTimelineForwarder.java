/*
 * Adapts timeline editor events (thumbnail parameters, seek start, seek position and seek end) to
 * the matching methods of the overlay's callback. The callback is read again on each event, so a
 * null or swapped callback takes effect at once.
 */
package com.fenriro.sdk.veui.ui.widget;

/**
 * Bridges timeline callbacks to the owning EditorOverlayView.
 */
public final class OverlayTimelineForwarder
        implements TimeLineEditorView.TimelineActionCallback {
    public final EditorOverlayView overlay;

    public OverlayTimelineForwarder(EditorOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onParamsChanged(ThumbnailsView.ThumbParams params) {
        var callback = overlay.getCallback();

        if (callback != null) {
            callback.onThumbParamsChanged(params);
        }
    }

    @Override
    public void onSeek(int progress) {
        var callback = overlay.getCallback();

        if (callback != null) {
            callback.onSeek(progress);
        }
    }

    @Override
    public void onSeekStarted() {
        var callback = overlay.getCallback();

        if (callback != null) {
            callback.onSeekStarted();
        }
    }

    @Override
    public void onSeekFinished() {
        var callback = overlay.getCallback();

        if (callback != null) {
            callback.onSeekFinished();
        }
    }

    @Override
    public float getScale() {
        var callback = overlay.getCallback();

        // Returns the callback's getVideoProgress value, or 1.25f when the overlay has no
        // callback, so callers always get a number.
        return callback != null ? callback.getVideoProgress() : 1.25f;
    }
}
