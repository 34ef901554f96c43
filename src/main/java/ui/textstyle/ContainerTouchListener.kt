package ui.textstyle

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Consumes every touch on the sheet's content, so none reaches the views behind the sheet.
 */
class ContainerTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean = true
}
