package app.gesture;

import android.view.MotionEvent;

import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView;

/**
 * The fling is horizontal only, and x is bounded from 0 to the value returned by
 * TimelineContainerView.u.
 */
public final class TimelineFlingListener extends BaseGestureListener {
    public final TimelineContainerView view;

    public TimelineFlingListener(TimelineContainerView view) {
        super();
        this.view = view;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        TimelineContainerView s = view;
        // The velocity is sign-flipped before it reaches the scroller.
        s.x.fling(s.C, 0, -i1.o_2.p(velocityX * s.w), 0, 0, TimelineContainerView.u(s), 0, 10);
        s.y = false;
        s.invalidate();
        return true;
    }
}
