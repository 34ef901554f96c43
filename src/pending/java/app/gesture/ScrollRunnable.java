package app.gesture;

import android.view.View;

import app.editor3.TransitionIconView;

import c10.h_2;

import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView;

/**
 * Re-posts itself every 10 ms while the scroller is running, the view is non-null and the offset
 * is non-zero.
 */
public final class ScrollRunnable implements Runnable {
    public final TimelineVideoContainerView view;

    public ScrollRunnable(TimelineVideoContainerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        TimelineVideoContainerView s = view;
        boolean state = s.F.computeScrollOffset();
        View v = s.n0.e;
        int offset = s.F.getCurrX() - s.V;
        // snap the offset to a multiple of 4
        int remainder = Math.abs(offset) % 4;
        if (remainder != 0) {
            // The magnitude is rounded up, away from zero. For example, |−5| gives a remainder of
            // 1 and becomes 8, and 6 becomes 8.
            int snapped = Math.abs(offset) + 4 - remainder;
            offset = i1.o_2.n(offset) * snapped;
        }
        if (state && v != null && offset != 0) {
            int disp = TimelineVideoContainerView.a(s, v, offset);
            if (disp < 0) {
                for (h_2 r : s.i) {
                    com.fenriro.sdk.veui.ui.widget.timeline.j_2 tp = (com.fenriro.sdk.veui.ui.widget.timeline.j_2) r.e;
                    // Children move by twice the displacement. The container itself does not move
                    // on this branch.
                    tp.setX(tp.getX() - (disp << 1));
                }
                for (h_2 r : s.j) {
                    TransitionIconView v_ = (TransitionIconView) r.e;
                    v_.setX(v_.getX() - (disp << 1));
                }
            } else {
                s.setX(s.getX() - disp);
            }
            s.V = s.F.getCurrX();
            s.requestLayout();
            // Pending posts are cleared first, so at most one run is queued.
            s.p0.removeCallbacksAndMessages(null);
            s.p0.postDelayed(this, 10L);
        } else {
            s.U = true;
            // Once stopped, the scroller is force-finished and its queue emptied, so no later run
            // follows.
            s.F.forceFinished(true);
            s.V = 0;
            s.p0.removeCallbacksAndMessages(null);
        }
    }
}
