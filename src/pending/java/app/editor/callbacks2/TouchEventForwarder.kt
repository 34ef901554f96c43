package app.editor.callbacks2

import android.view.MotionEvent
import com.fenriro.sdk.veui.ui.editor.v2.d_2
import com.facebook.react.uimanager.r0_2

class TouchEventForwarder(private val editor: d_2) : (MotionEvent) -> Unit {
    override fun invoke(event: MotionEvent) {
        // setLocation changes this event itself, so both the activity and t receive the shifted
        // coordinates.
        event.setLocation(event.x, event.y + r0_2.k(editor))
        editor.requireActivity().dispatchTouchEvent(event)
        editor.t(event)
    }
}
