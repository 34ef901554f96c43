/*
 * Relays events from the timeline video container to the parent TimelineContainerV2View's own
 * action callback. It returns neutral defaults (0, 1.25f, an empty string) when that callback is
 * absent. Range and scale changes also rebuild the duration labels by posting a
 * TimelineDurationLabels runnable to the duration container. A scale change also shifts the
 * parent's scroll position so the same timeline time stays under it, and an offset change starts a
 * scroller animation. The presenter binding supplies the total duration and the effects container
 * that is kept on the same scale.
 */
package com.fenriro.sdk.veui.ui.editor.v2;

import android.widget.LinearLayout;

import app.binding.TimelineEffectsBinding;
import app.editor.ViewportSize;
import app.editor.callbacks2.TimelineDurationLabels;
import app.effects.transition.TransitionData;
import app.gesture.DragMode;
import app.video.resolution.VideoRecordRange;

public final class TimelineContainerCallback implements TimelineVideoContainerV2View.ActionCallback {

    public final TimelineContainerV2View view;
    public final TimelineEffectsBinding presenter;

    /**
     * Sub-pixel remainder left after truncating a scroll shift to int, added back into the next
     * onScaleChanged so repeated small zoom steps do not drift.
     */
    public double scrollFraction;

    public TimelineContainerCallback(TimelineContainerV2View view, TimelineEffectsBinding presenter) {
        this.view = view;
        this.presenter = presenter;
    }

    @Override
    public final void onVideoRangeChanged(VideoRecordRange clip) {
        TimelineContainerV2View view = this.view;
        TimelineContainerV2View.ActionCallback callback = view.getActionCallback();
        if (callback != null) {
            callback.onVideoRangeChanged(clip);
        }

        // Total duration and scale are read now and captured in the runnable; posting runs it
        // later on the view's message queue.
        long totalDuration = presenter.videoContainer.getTotalDuration();
        double timeMsPerPixel = TimelineContainerV2View.getTimeMsPerPixel(view);
        LinearLayout durationContainer = view.binding.durationContainer;
        durationContainer.post(new TimelineDurationLabels(durationContainer, totalDuration, view, timeMsPerPixel));
    }

    @Override
    public final void setVideoSize(ViewportSize size) {
        // A size change is forwarded as onTimelineSelected, not under its own name.
        TimelineContainerV2View.ActionCallback callback = view.getActionCallback();
        if (callback != null) {
            callback.onTimelineSelected(size);
        }
    }

    @Override
    public final void onTransitionChanged(TransitionData data) {
        TimelineContainerV2View.ActionCallback callback = view.getActionCallback();
        if (callback != null) {
            callback.onTransitionChanged(data);
        }
    }

    @Override
    public final void onVideoRangeTapped(VideoRecordRange clip) {
        TimelineContainerV2View.ActionCallback callback = view.getActionCallback();
        if (callback != null) {
            callback.onVideoRangeTapped(clip);
        }
    }

    @Override
    public final void onVideoRangeSelected(VideoRecordRange clip) {
        TimelineContainerV2View.ActionCallback callback = view.getActionCallback();
        if (callback != null) {
            callback.onVideoRangeSelected(clip);
        }
    }

    @Override
    public final void onDragStarted() {
        TimelineContainerV2View.ActionCallback callback = view.getActionCallback();
        if (callback != null) {
            // The start of a drag is reported as VIDEO_DRAG mode.
            callback.setDragMode(DragMode.VIDEO_DRAG);
        }
    }

    @Override
    public final int getCurrentPosition() {
        // Both positions come from the parent's own pixel fields, not from the callback.
        return view.scrollPosition;
    }

    @Override
    public final int getStartPosition() {
        return view.halfWidth;
    }

    @Override
    public final void onScaleChanged(double origTimeMsPerPixel) {
        TimelineContainerV2View view = this.view;
        int addPosition = 0;
        // Skips the shift when the stored or the new scale is zero, avoiding division by zero.
        if (TimelineContainerV2View.getTimeMsPerPixel(view) != 0.0d && origTimeMsPerPixel != 0.0d) {
            // Keeps the fractional part of the scroll shift between scale steps
            double newPosition = (TimelineContainerV2View.getTimeMsPerPixel(view) / origTimeMsPerPixel - 1) * view.scrollPosition + scrollFraction;
            // The shift scales scrollPosition by old/new ms-per-pixel; for example, 10 ms/px to 4
            // ms/px at scroll 301 with fraction 0.2 gives 1.5*301+0.2=451.7, so addPosition is
            // 451, the fraction becomes about 0.7, and the scroll becomes 752.
            addPosition = (int) newPosition;
            scrollFraction = newPosition - addPosition;
        }

        // The stored scale is overwritten only after the shift was computed from the old value;
        // doing this first would make the ratio 1 and the shift zero.
        TimelineContainerV2View.setTimeMsPerPixel(view, origTimeMsPerPixel);
        long totalDuration = presenter.videoContainer.getTotalDuration();
        double timeMsPerPixel = TimelineContainerV2View.getTimeMsPerPixel(view);
        LinearLayout durationContainer = view.binding.durationContainer;
        durationContainer.post(new TimelineDurationLabels(durationContainer, totalDuration, view, timeMsPerPixel));
        // The effects container gets the same scale so effects stay aligned with the resized video
        // strip.
        presenter.effectsContainer.setTimeMsPerPixel(origTimeMsPerPixel);

        // The shift is applied last, and invalidate requests a redraw at the new position.
        view.scrollPosition += addPosition;
        view.invalidate();
    }

    @Override
    public final void onOffsetChanged(int offset) {
        TimelineContainerV2View view = this.view;
        // Stops any running scroll so the new one starts from the current scrollPosition; offset
        // is a relative dx in pixels, and scrollEnded is cleared so the view treats scrolling as
        // ongoing.
        view.scroller.forceFinished(true);
        view.scroller.startScroll(view.scrollPosition, 0, offset, 0);
        view.scrollEnded = false;
        view.invalidate();
    }

    @Override
    public final long getDuration() {
        TimelineContainerV2View.ActionCallback callback = view.getActionCallback();
        if (callback != null) {
            // Returns the callback's playback position rather than a total duration, and 0 when
            // there is no callback.
            return callback.getPlaybackPosition();
        }
        return 0L;
    }

    @Override
    public final float getAspectRatio() {
        TimelineContainerV2View.ActionCallback callback = view.getActionCallback();
        if (callback != null) {
            return callback.getAspectRatio();
        }
        return 1.25f;
    }

    @Override
    public final String formatTime(long playbackPositionMillis) {
        TimelineContainerV2View.ActionCallback callback = view.getActionCallback();
        if (callback != null) {
            // A null label from the callback also falls back to the empty string.
            String str = callback.formatTimeLabel(playbackPositionMillis);
            if (str != null) {
                return str;
            }
        }
        return "";
    }
}
