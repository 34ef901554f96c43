package app.camera.ui2

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.core.view.children
import com.fenriro.sdk.cameraui.ui.widget.ItemPickerView

/**
 * Picks the item under the finger when it is lifted: the picker's change callback gets the child
 * whose horizontal bounds hold the touch; a touch between items picks nothing.
 */
class ItemPickerTouchListener(private val picker: ItemPickerView) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val x = event.x.toInt()
            picker.children.firstOrNull { x >= it.left && x < it.right }
                ?.let { picker.changeCallback?.onItemChanged(it) }
        }
        return true
    }
}
