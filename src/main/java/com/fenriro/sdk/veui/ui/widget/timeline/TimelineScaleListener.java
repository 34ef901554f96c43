/*
 * Turns pinch gestures into a clamped zoom on the container's video timeline. Each gesture's
 * factor multiplies the scale reached at the end of the previous gesture. When a gesture ends, the
 * new viewport (scroll fraction and zoom ratio) is reported to the video timeline's callback.
 */
package com.fenriro.sdk.veui.ui.widget.timeline;

import app.music.bridge.ScaleDetector;
import app.editor.ViewportSize;
import app.gesture.DragMode;
import kotlin.ranges.RangesKt;

/**
 * Scale gesture listener for the container's video timeline.
 *
 * <p>Forwards scale gestures as DragMode.SCALE and reports the
 * resulting viewport to the video container's callback when the
 * gesture ends.
 */
public final class TimelineScaleListener implements
        ScaleDetector.ScaleListener {
    public final TimelineContainerView container;
    /**
     * Scale in force when the current gesture began; factors from the detector are applied to it.
     */
    public float baseScale;
    /**
     * The factor applied most recently; onScale compares new factors against it, not against
     * currentScale.
     */
    public float lastScale;
    public float currentScale;

    public TimelineScaleListener(TimelineContainerView container) {
        this.container = container;
        baseScale = 1;
        lastScale = 1;
        currentScale = 1;
    }

    @Override
    public void onScale(float scaleFactor) {
        // Ignore factor changes of 0.005 or less
        if (Math.abs(scaleFactor - lastScale) > 0.005) {
            // For example, base 2 and factor 1.5 give 3, which is then clamped to ZOOM_RANGE.
            currentScale = RangesKt.coerceIn(baseScale
                    * scaleFactor, TimelineContainerView.ZOOM_RANGE).floatValue();
            container.getBinding()
                    .timelineVideoTimelineView
                    .setScale(currentScale);

            lastScale = scaleFactor;
        }
    }

    @Override
    public void onScaleBegin() {
        container.getBinding()
                .timelineVideoTimelineView
                .setAutoScale(true);

        var callback = container.getActionCallback();

        if (callback != null) {
            callback.onTrackAction(DragMode.SCALE);
        }
    }

    @Override
    public void onScaleEnd() {
        // Saving the clamped scale lets the next pinch continue from here instead of jumping back.
        baseScale = currentScale;
        TimelineVideoContainerView videoContainer = container.getBinding()
                .timelineVideoTimelineView;
        TimelineVideoContainerView.ActionCallback callback =
                videoContainer.getActionCallback();

        if (callback != null) {
            int contentWidth = videoContainer.getWidth();
            int contentHeight = videoContainer.getHeight();
            // A scroll of 540 in a 1080-wide view gives position 0.5; scale 3 against an initial
            // scale of 1.5 gives ratio 2.
            double position = (double) videoContainer.getScrollPosition() / contentWidth;
            double scaleRatio = videoContainer.getScale() / videoContainer.getInitialScale();

            callback.setThumbsParams(new ViewportSize(position, scaleRatio,
                    contentWidth, contentHeight));
        }
    }
}
