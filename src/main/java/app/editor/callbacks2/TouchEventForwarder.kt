package app.editor.callbacks2

import android.view.MotionEvent
import app.view.statusBarHeight
import com.fenriro.sdk.veui.ui.editor.v2.EditVolumeBottomSheet

internal class TouchEventForwarder(private val editor: EditVolumeBottomSheet) : (MotionEvent) -> Unit {
    override fun invoke(event: MotionEvent) {
        // setLocation changes this event itself, so both the activity and touchListener receive the shifted
        // coordinates.
        event.setLocation(event.x, event.y + editor.statusBarHeight())
        editor.requireActivity().dispatchTouchEvent(event)
        editor.touchListener(event)
    }
}
