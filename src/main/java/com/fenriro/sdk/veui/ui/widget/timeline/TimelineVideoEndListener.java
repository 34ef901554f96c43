/*
 * Clears the range selection when the video timeline is tapped, by reporting onRangeSelected with
 * null to its callback. That callback must therefore accept null.
 */
package com.fenriro.sdk.veui.ui.widget.timeline;

import app.music.bridge.TapDetector;

/**
 * Tap listener for TimelineVideoContainerView that clears the range
 * selection on tap.
 */
public final class TimelineVideoEndListener implements
        TapDetector.TapListener {
    public final TimelineVideoContainerView container;

    public TimelineVideoEndListener(
            TimelineVideoContainerView container) {
        this.container = container;
    }

    @Override
    public void onTap() {
        var callback =
                container.getActionCallback();

        if (callback != null) {
            callback.onRangeSelected(null);
        }
    }
}
