package app.editor3

import android.view.GestureDetector
import android.view.MotionEvent
import com.fenriro.sdk.veui.ui.widget.TrimmerView

/**
 * Flings the trimmer's thumbnails when a drag of the strip (mode 4) ends fast; the trimmer's draw
 * follows the scroller and reports the range on each frame. Handles and the progress line stop
 * where they are let go.
 */
class TrimmerGestureListener(private val trimmer: TrimmerView) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(event: MotionEvent): Boolean {
        // Touching during a fling stops it where it is.
        trimmer.scroller.forceFinished(true)
        return true
    }

    override fun onFling(event: MotionEvent?, event1: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (trimmer.mode != 4) return false
        // Negated because scrollX grows as the finger moves left; no overscroll.
        trimmer.scroller.fling(
            trimmer.scrollX, 0,
            -velocityX.toInt(), 0,
            0, trimmer.maxScrollX,
            0, 0
        )
        trimmer.postInvalidateOnAnimation()
        return true
    }
}
