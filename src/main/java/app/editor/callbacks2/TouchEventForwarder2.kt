package app.editor.callbacks2

import android.view.MotionEvent
import app.view.statusBarHeight
import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet

internal class TouchEventForwarder2(private val fragment: VideoCaptionsV2BottomSheet) : (MotionEvent) -> Unit {
    override fun invoke(motionEvent: MotionEvent) {
        val x = motionEvent.x
        // Only y is shifted, by the status bar's height. The event is changed in place before
        // dispatch.
        val y = motionEvent.y + fragment.statusBarHeight()

        motionEvent.setLocation(x, y)
        fragment.requireActivity().dispatchTouchEvent(motionEvent)
    }
}
