package app.gesture;

import android.view.MotionEvent;

import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView;

import kotlin.math.MathKt;

/**
 * The fling is horizontal only, and x is bounded from 0 to the value returned by
 * the container's maxPosition.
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
        s.getScroller().fling(s.getScrollPosition(), 0, -MathKt.roundToInt(velocityX * s.getZoomFactor()), 0, 0, s.getMaxPosition(), 0, 10);
        s.setScrollerIdle(false);
        s.invalidate();
        return true;
    }
}
