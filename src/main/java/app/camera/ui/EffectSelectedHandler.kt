package app.camera.ui

import app.pip.TimerEntry

/**
 * Обработчик перемещения пикера к выбранному таймеру
 *
 * @param fragment активность режима без рук
 */
class EffectSelectedHandler(
    private val fragment: HandsFreeFragment,
) : (TimerEntry) -> Unit {
    override fun invoke(it: TimerEntry) {
        // The picker is matched by tag, the same TimerEntry objects that TimerItemClickListener
        // reads back.
        fragment.binding.handsFreeTimerItemsParent.setSelectedByTag(it)
    }
}
