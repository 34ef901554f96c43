/*
 * Relays thumbnail view requests to the timeline view's action callback. Parameter changes are
 * forwarded, and the scale comes from the callback, or is 1.25f when none is set.
 */
package com.fenriro.sdk.veui.ui.widget;

/**
 * Bridges thumbnail callbacks to the owning TimeLineEditorView.
 */
public final class TimeLineThumbnailsForwarder
        implements ThumbnailsView.ActionCallback {
    public final TimeLineEditorView timeLineView;

    public TimeLineThumbnailsForwarder(TimeLineEditorView timeLineView) {
        this.timeLineView = timeLineView;
    }

    @Override
    public void onParamsChanged(ThumbnailsView.ThumbParams params) {
        var callback = timeLineView.getActionCallback();

        if (callback != null) {
            callback.onParamsChanged(params);
        }
    }

    @Override
    public float getScale() {
        var callback = timeLineView.getActionCallback();

        return callback != null ? callback.getScale() : 1.25f;
    }
}
