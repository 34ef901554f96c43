package app.editor3

import android.os.SystemClock
import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

/**
 * Ignores clicks that come sooner than the overlay's interval after the last accepted one.
 */
class EditorClickListener(
    private val overlay: EditorOverlayView,
    private val onClick: (View) -> Unit
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The comparison is strict, so a click exactly at the interval is dropped. elapsedRealtime
        // is monotonic, so clock changes don't affect it.
        if (SystemClock.elapsedRealtime() - overlay.lastClickTime > overlay.clickInterval.inWholeMilliseconds) {
            overlay.lastClickTime = SystemClock.elapsedRealtime()
            onClick.invoke(view)
        }
    }
}
