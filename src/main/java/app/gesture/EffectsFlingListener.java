/*
 * Turns a vertical fling on the effects container into a scroller fling, then marks the scroller
 * as busy.
 */
package app.gesture;

import android.view.MotionEvent;

import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView;

import kotlin.math.MathKt;

public final class EffectsFlingListener extends BaseGestureListener {
    public final TimelineEffectsContainerView view;

    public EffectsFlingListener(TimelineEffectsContainerView view) {
        super();
        this.view = view;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        TimelineEffectsContainerView s = view;
        // x stays at 0 and y is bounded from 0 to scroll range minus height. A range of 2000 and
        // height 500 give a maximum of 1500. The velocity is negated so that a downward finger
        // motion scrolls content back.
        s.getScroller().fling(0, s.getScrollY(), 0, -MathKt.roundToInt(velocityY), 0, 0, 0, s.computeVerticalScrollRange() - s.getHeight());
        s.setScrollerIdle(false);
        return true;
    }
}
