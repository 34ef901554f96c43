/*
 * On every touch, delays the panel observer by 2000 and returns false, leaving the event
 * unconsumed.
 */
package ly.img.android.pesdk.ui.panels

import android.view.MotionEvent
import android.view.View

class OverlayTouchListener(
    private val overlayPanel: OverlayToolPanel
) : View.OnTouchListener {

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        overlayPanel.observer.delay(2000)
        return false
    }
}
