package app.editor.callbacks2

import android.view.MotionEvent
import com.fenriro.sdk.veui.ui.editor.v2.p_2

class TouchEventForwarder2(private val fragment: p_2) : (MotionEvent) -> Unit {
    override fun invoke(motionEvent: MotionEvent) {
        val x = motionEvent.x
        // Only y is shifted, by k(fragment). The event is changed in place before dispatch.
        val y = motionEvent.y + com.facebook.react.uimanager.r0_2.k(fragment)

        motionEvent.setLocation(x, y)
        fragment.requireActivity().dispatchTouchEvent(motionEvent)
    }
}
