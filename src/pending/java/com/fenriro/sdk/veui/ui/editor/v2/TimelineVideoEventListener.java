/*
 * Reports every tap on the timeline video container as onVideoRangeSelected(null) to its action
 * callback, doing nothing when no callback is set.
 */
package com.fenriro.sdk.veui.ui.editor.v2;

import app.music.bridge.TapDetector;

public final class TimelineVideoEventListener implements TapDetector.TapListener {

    public final TimelineVideoContainerV2View view;

    public TimelineVideoEventListener(TimelineVideoContainerV2View view) {
        this.view = view;
    }

    @Override
    public final void onTap() {
        TimelineVideoContainerV2View.ActionCallback callback = view.getActionCallback();
        if (callback != null) {
            callback.onVideoRangeSelected(null);
        }
    }
}
