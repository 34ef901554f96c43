package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.Settings

/**
 * The editor's undo and redo. Each level (0 for the main menu, a tool panel's own level above it)
 * keeps its own steps: snapshots of the settings that the level names. The first step of a level
 * is where undo stops.
 */
class HistoryState : ImglyState() {

    private class Level {
        val steps = ArrayList<Map<Class<*>, Any?>>()
        var position = -1
    }

    private val levels = HashMap<Int, Level>()

    /** Adds a step with the settings of these classes as they are now; steps undone before go. */
    @Synchronized
    fun recordHistory(level: Int, settingsClasses: Array<out Class<*>>) {
        val history = levels.getOrPut(level) { Level() }
        while (history.steps.size > history.position + 1) {
            history.steps.removeAt(history.steps.lastIndex)
        }
        history.steps.add(settingsClasses.associateWith { settingsOf(it).createSaveState() })
        history.position++
        dispatchEvent("HistoryState.HISTORY_CREATED", false)
    }

    /** Drops the steps of the level, so that its next step is where undo stops. */
    @Synchronized
    fun clearHistory(level: Int) {
        levels.remove(level)
    }

    @Synchronized
    fun canUndo(level: Int): Boolean = (levels[level]?.position ?: 0) > 0

    @Synchronized
    fun canRedo(level: Int): Boolean = levels[level]?.let { it.position < it.steps.size - 1 } ?: false

    /** Puts the settings back to the step before; nothing happens at the first step. */
    @Synchronized
    fun undo(level: Int) {
        val history = levels[level] ?: return
        if (history.position > 0) {
            history.position--
            restore(history.steps[history.position])
            dispatchEvent("HistoryState.UNDO", false)
        }
    }

    /** Puts the settings forward to the step that was undone last. */
    @Synchronized
    fun redo(level: Int) {
        val history = levels[level] ?: return
        if (history.position < history.steps.size - 1) {
            history.position++
            restore(history.steps[history.position])
            dispatchEvent("HistoryState.REDO", false)
        }
    }

    private fun restore(step: Map<Class<*>, Any?>) {
        for ((type, state) in step) {
            settingsOf(type).restoreState(state)
        }
    }

    private fun settingsOf(type: Class<*>): Settings<*> = getStateModel(type) as Settings<*>
}
