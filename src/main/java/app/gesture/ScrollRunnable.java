/*
 * Drives one auto-scroll step of the timeline video container while a view is touched, then
 * reposts itself every 10 ms. It stops once the scroller finishes, no view is touched, or the step
 * offset is zero.
 */
package app.gesture;

import android.view.View;

import app.editor3.TransitionIconView;

import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView;

import kotlin.Pair;

public final class ScrollRunnable implements Runnable {
    public final TimelineVideoContainerView view;

    public ScrollRunnable(TimelineVideoContainerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        TimelineVideoContainerView s = view;
        // Advances the scroller. It returns false once the scroll has finished.
        boolean state = s.getScroller().computeScrollOffset();
        View v = s.getDragDetector().getTouchedView();
        // The step offset is the scroller's x minus the position applied on the previous step.
        int offset = s.getScroller().getCurrX() - s.getScrollPosition();
        // snap the offset to a multiple of 4
        int remainder = Math.abs(offset) % 4;
        if (remainder != 0) {
            // The magnitude is rounded up, away from zero. An offset of -5 has remainder 1, so it
            // becomes 5+4-1 = 8, giving -8; an offset of 4 is unchanged.
            int snapped = Math.abs(offset) + 4 - remainder;
            offset = Integer.signum(offset) * snapped;
        }
        if (state && v != null && offset != 0) {
            int disp = TimelineVideoContainerView.Companion.resizeRangeView(s, v, offset);
            if (disp < 0) {
                for (Pair<?, ? extends View> r : s.getRangeViews()) {
                    View tp = r.getSecond();
                    // A negative displacement moves every range and transition view right by twice
                    // its size. For example, a displacement of -3 moves each view by +6.
                    tp.setX(tp.getX() - (disp << 1));
                }
                for (Pair<?, TransitionIconView> r : s.getTransitionViews()) {
                    TransitionIconView v_ = r.getSecond();
                    v_.setX(v_.getX() - (disp << 1));
                }
            } else {
                s.setX(s.getX() - disp);
            }
            // Records the scroller's x so the next step measures its offset from here.
            s.setScrollPosition(s.getScroller().getCurrX());
            s.requestLayout();
            // All pending messages are cleared first, so only one copy of this step is queued.
            s.getDragHandler().removeCallbacksAndMessages(null);
            s.getDragHandler().postDelayed(this, 10L);
        } else {
            // On stop, direct drag is re-enabled, the scroller is forced to finish, and the
            // position resets to 0 for the next scroll.
            s.setDirectDrag(true);
            s.getScroller().forceFinished(true);
            s.setScrollPosition(0);
            s.getDragHandler().removeCallbacksAndMessages(null);
        }
    }
}
