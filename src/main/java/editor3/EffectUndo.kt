package editor3

import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView

/**
 * Undo on the overlay: the last effect that the open panel applied (the newest drawable that its
 * [EditorViewModel.effectHistory] holds as pending and that was not on the clips when it opened)
 * comes off the clips, and the timeline goes back to the step before it (the end of applying pushed
 * one step an effect). Nothing happens with no panel open or nothing applied in it.
 */
internal fun EditorViewModel.undoEffect(timeline: TimeLineEditorView) {
    val history = effectHistory ?: return
    val drawable = history.diffActions().lastOrNull { it.type == 10 }?.effect ?: return
    val timed = editorController.findEffect(drawable.uuid) ?: return
    // The controller takes an effect off by its uuid, as removeObjectEffect does.
    editorController.hasEffect(drawable.uuid)
    history.pendingDrawables.remove(drawable)
    val steps = timeline.effectsHistory
    undoneEffects.push(timed to if (steps.isEmpty()) null else steps.pop())
    timeline.effectsHistory = steps
}

/** Redo on the overlay: the last undone effect goes back on the clips, and its timeline step. */
internal fun EditorViewModel.redoEffect(timeline: TimeLineEditorView) {
    if (undoneEffects.isEmpty()) return
    val (timed, step) = undoneEffects.pop()
    editorController.addEffect(timed)
    effectHistory?.pendingDrawables?.push(timed.drawable)
    val steps = timeline.effectsHistory
    step?.let(steps::push)
    timeline.effectsHistory = steps
}
