package app.camera.ui

import android.view.View
import app.pip.TimerEntry
import com.fenriro.sdk.cameraui.ui.widget.ItemPickerView

/**
 * Обработчик нажатия на элемент списка таймеров
 *
 * @param fragment активность режима без рук
 */
class TimerItemClickListener(
    private val fragment: HandsFreeFragment,
) : ItemPickerView.OnItemChangeListener {
    override fun onItemChanged(view: View) {
        // The item's tag must be a TimerEntry. Any other tag makes the cast throw
        // ClassCastException.
        val timer = view.tag as TimerEntry
        fragment.viewModel.selectedTimer.value = timer
    }
}
