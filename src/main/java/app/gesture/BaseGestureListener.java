/*
 * Gesture listener base that fixes every OnGestureListener callback except onFling as a final
 * no-op returning false. Subclasses therefore supply only onFling. They cannot change down, press,
 * scroll, long-press or tap handling.
 */
package app.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class BaseGestureListener implements GestureDetector.OnGestureListener {
    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {

    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {

    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
