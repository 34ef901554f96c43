/*
 * Serves the video timeline's callback methods for a timeline container. Most events go to the
 * container's action callback under matching names, with a default when no callback is set.
 * Position queries, zoom and scroll offsets are handled on the container itself. A zoom change
 * updates both the container and the effect timeline, then shifts the scroll position in
 * proportion to the scale ratio.
 */
package com.fenriro.sdk.veui.ui.widget.timeline;

import app.editor.ViewportSize;
import app.gesture.DragMode;
import app.effects.transition.TransitionData;
import app.video.resolution.VideoRecordRange;
import databinding.ViewMediaTimelineContainerBinding;

/**
 * Proxy between {@link TimelineVideoContainerView} and
 * the owning {@link TimelineContainerView}.
 *
 * @see TimelineContainerView
 */
public final class TimelineContainerForwarder implements
        TimelineVideoContainerView.ActionCallback {
    public final TimelineContainerView container;
    public final ViewMediaTimelineContainerBinding binding;
    /**
     * Holds the fractional part of the last scroll shift from onScaleChanged. It is added into the
     * next shift so truncation error does not build up over zoom steps.
     */
    public double lastScale;

    public TimelineContainerForwarder(TimelineContainerView container,
            ViewMediaTimelineContainerBinding binding) {
        this.container = container;
        this.binding = binding;
    }

    @Override
    public long getDuration() {
        TimelineContainerView.ActionCallback cb = container.getActionCallback();

        // Reports the callback's playback position as the duration, or 0 when there is no
        // callback.
        return cb != null ? cb.getPlaybackPosition() : 0L;
    }

    @Override
    public void setThumbsParams(ViewportSize viewport) {
        TimelineContainerView.ActionCallback cb = container.getActionCallback();

        if (cb != null) {
            cb.onTrackEvent(viewport);
        }
    }

    @Override
    public void onRangeClicked(VideoRecordRange range) {
        TimelineContainerView.ActionCallback cb = container.getActionCallback();

        if (cb != null) {
            cb.onRangeTapped(range);
        }
    }

    @Override
    public void onRangeSelected(VideoRecordRange range) {
        TimelineContainerView.ActionCallback cb = container.getActionCallback();

        if (cb != null) {
            cb.onRangeSelected(range);
        }
    }

    @Override
    public String formatTime(long timeMs) {
        TimelineContainerView.ActionCallback cb = container.getActionCallback();
        // A missing callback and a null result both give an empty string, so this never returns
        // null.
        String result = cb != null ? cb.formatTime(timeMs) : null;

        return result != null ? result : "";
    }

    @Override
    public void onTransitionSelected(TransitionData transition) {
        TimelineContainerView.ActionCallback cb = container.getActionCallback();

        if (cb != null) {
            cb.onTransitionTapped(transition);
        }
    }

    @Override
    public void onRangeChanged(VideoRecordRange range) {
        TimelineContainerView.ActionCallback cb = container.getActionCallback();

        if (cb != null) {
            cb.onRangeRemoved(range);
        }
    }

    @Override
    public float getAspectRatio() {
        TimelineContainerView.ActionCallback cb = container.getActionCallback();

        return cb != null ? cb.getAspectRatio() : 1.25f;
    }

    @Override
    public void onScrollStarted() {
        TimelineContainerView.ActionCallback cb = container.getActionCallback();

        if (cb != null) {
            cb.onTrackAction(DragMode.VIDEO_DRAG);
        }
    }

    @Override
    public int getStartPosition() {
        // The start position is half the container's width.
        return container.getHalfWidth();
    }

    @Override
    public int getCurrentPosition() {
        return container.getScrollPosition();
    }

    @Override
    public void onScaleChanged(double newScale) {
        double prevScale = container.getTimeMsPerPixel();

        int offsetDelta = 0;

        // With a previous scale of zero there is no ratio to use, so the scale is set without
        // moving the scroll position.
        if (prevScale != 0.0) {
            // Keep the fractional part of the shifted position for the next change
            double shifted = (newScale
                    / container.getTimeMsPerPixel()
                    - 1)
                    * container.getScrollPosition()
                    + lastScale;

            // The shift is (new/prev - 1) times scroll, plus the carry. For example, prev 10, new
            // 11 and scroll 105 give about 10.5, so 10 pixels move now and 0.5 is kept. The cast
            // truncates toward zero, so a negative shift keeps a negative remainder.
            offsetDelta = (int) shifted;
            lastScale = shifted - offsetDelta;
        }

        container.setTimeMsPerPixel(newScale);

        binding.timelineEffectContainerView.setTimeMsPerPixel(newScale);
        container.setScrollPosition(container.getScrollPosition() + offsetDelta);
        container.invalidate();
    }

    @Override
    public void onOffsetChanged(int offsetDelta) {
        // Any running scroll is stopped first so the new one starts from the current position. The
        // scroller then moves horizontally by offsetDelta with no vertical change, and the idle
        // flag is cleared before a redraw is requested.
        container.getScroller().forceFinished(true);
        container.getScroller().startScroll(
                container.getScrollPosition(), 0,
                offsetDelta, 0);
        container.setScrollerIdle(false);
        container.invalidate();
    }
}
