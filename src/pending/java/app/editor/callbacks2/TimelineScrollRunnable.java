/*
 * A self-reposting step of a scroll animation that resizes the dragged video item in the timeline.
 * Each run advances the scroller and measures its movement since the last run, rounded to a 4 px
 * grid. It applies that movement through adjustVideoItemWidth, then shifts either the pointer and
 * transition views or the whole container. While the scroller runs, a view is dragged and the step
 * is nonzero, it reposts itself every 10 ms. Otherwise it marks the scroll finished and clears its
 * state.
 */
package app.editor.callbacks2;

import android.view.View;

import app.editor3.TransitionIconView;
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelinePointersView;

import kotlin.Pair;
import kotlin.math.MathKt;

public final class TimelineScrollRunnable implements Runnable {
    public final TimelineVideoContainerV2View timeline;

    public TimelineScrollRunnable(TimelineVideoContainerV2View timelineVideoContainerV2View) {
        this.timeline = timelineVideoContainerV2View;
    }

    @Override
    public final void run() {
        TimelineVideoContainerV2View timeline = this.timeline;
        boolean computeScrollOffset = timeline.scroller.computeScrollOffset();
        View draggedView = timeline.dragHelper.draggedView;
        int gridStepPx = timeline.scroller.getCurrX() - timeline.scrollOffset;
        // Round the step away from zero to a multiple of 4 px
        int remainder = Math.abs(gridStepPx) % 4;
        if (remainder != 0) {
            // Example: a step of 5 has remainder 1 and becomes 8; -6 becomes -8; 4 stays 4.
            int roundedStep = Math.abs(gridStepPx) + 4 - remainder;
            gridStepPx = MathKt.getSign(gridStepPx) * roundedStep;
        }
        // Rounding never turns a nonzero step into zero, so a zero step means the scroller did not
        // move since the last run.
        if (computeScrollOffset && draggedView != null && gridStepPx != 0) {
            int adjustVideoItemWidth = TimelineVideoContainerV2View.adjustVideoItemWidth(timeline, draggedView, gridStepPx);
            if (adjustVideoItemWidth < 0) {
                for (Pair pair : timeline.videoItems) {
                    TimelinePointersView pointersView = (TimelinePointersView) pair.getSecond();
                    // A negative result moves each pointer view and transition icon right by twice
                    // its magnitude (for example, -3 moves them 6 px), while the container stays
                    // where it is.
                    pointersView.setX(pointersView.getX() - (adjustVideoItemWidth * 2));
                }
                for (Pair pair2 : timeline.transitionItems) {
                    View transitionView = (TransitionIconView) pair2.getSecond();
                    transitionView.setX(transitionView.getX() - (adjustVideoItemWidth * 2));
                }
            } else {
                // Otherwise the whole container shifts left by the returned amount.
                timeline.setX(timeline.getX() - adjustVideoItemWidth);
            }
            // The next run measures its step from here, so each run applies only the distance
            // moved since the previous one.
            timeline.scrollOffset = timeline.scroller.getCurrX();
            timeline.requestLayout();
            // Pending callbacks are cleared first, so only one copy of this runnable is queued at
            // a time.
            timeline.handler.removeCallbacksAndMessages(null);
            timeline.handler.postDelayed(this, 10L);
        } else {
            // scrollOffset is reset to 0, so the next scroll measures its first step from 0.
            timeline.scrollFinished = true;
            timeline.scroller.forceFinished(true);
            timeline.scrollOffset = 0;
            timeline.handler.removeCallbacksAndMessages(null);
        }
    }
}
