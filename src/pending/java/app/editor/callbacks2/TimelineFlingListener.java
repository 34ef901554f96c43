/*
 * A gesture listener that turns a horizontal fling into scroller motion on the timeline container.
 * It also ends any drag and requests a redraw. It always reports the fling as consumed.
 */
package app.editor.callbacks2;

import android.view.MotionEvent;

import app.gesture.BaseGestureListener;
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View;

import kotlin.math.MathKt;

public final class TimelineFlingListener extends BaseGestureListener {
    public final TimelineContainerV2View timeline;

    public TimelineFlingListener(TimelineContainerV2View timelineContainerV2View) {
        this.timeline = timelineContainerV2View;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        TimelineContainerV2View timeline = this.timeline;
        // The scaled velocity is negated, so a leftward swipe advances the position. Example:
        // velocityX -1000 with thumbAspect 0.5 gives +500. x is clamped to 0..maxPositionOf, and
        // the zero y velocity keeps y at 0.
        timeline.scroller.fling(timeline.scrollPosition, 0, -MathKt.roundToInt(velocityX * timeline.thumbAspect), 0, 0, TimelineContainerV2View.access$maxPositionOf(timeline), 0, 10);
        timeline.isDragging = false;
        timeline.invalidate();
        return true;
    }
}
