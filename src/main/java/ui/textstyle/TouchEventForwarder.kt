/*
 * Moves a touch event down by the sheet's status bar height, changing the passed event in place,
 * then dispatches it to the sheet's activity.
 */
package ui.textstyle

import android.view.MotionEvent
import app.view.statusBarHeight

class TouchEventForwarder(private val sheet: TextStyleBottomSheet) : ((MotionEvent) -> Unit) {
    override fun invoke(event: MotionEvent) {
        event.setLocation(event.x, event.y + sheet.statusBarHeight())
        sheet.requireActivity().dispatchTouchEvent(event)
    }
}
