/*
 * Shifts each touch event's y by offsetY, so 100 plus 40 gives 140, and dispatches it to the
 * sheet's activity.
 */
package app.captions.callbacks

import android.view.MotionEvent
import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet

class TouchEventForwarder(
    private val offsetY: Int,
    private val sheet: CaptionsBottomSheet
) : (MotionEvent) -> Unit {

    override fun invoke(event: MotionEvent) {
        // setLocation changes this event in place, so the caller also sees the shifted
        // coordinates.
        event.setLocation(event.x, event.y + offsetY)
        sheet.requireActivity().dispatchTouchEvent(event)
    }
}
