package com.fenriro.sdk.veui.ui.widget

import androidx.core.content.ContextCompat
import app.editor2.TimeLineEntryPosition
import com.fenriro.sdk.core.effects.Effect

/**
 * An effect starts being applied: a new entry of its colour starts on the timeline where the
 * playback is. The editor's progress listener grows it while the effect is applied, and the end of
 * applying pushes the entries as an undo step.
 */
internal fun TimeLineEditorView.startEffectEntry(effect: Effect) {
    val color = effect.colorInt ?: effect.colorRes?.let { ContextCompat.getColor(context, it) } ?: -1
    // A fraction of the timeline, as the progress listener measures it: 3500 of 7000 is 0.5.
    val start = if (duration > 0) progress.toFloat() / duration else 0f
    effectsHistoryHolder.currentPosition = TimeLineEntryPosition(color, start, start)
    // A new list, so the one that the last applied effect pushed on the undo stack stays as it was.
    binding.effectsTimeline.effectsList =
        ArrayList(binding.effectsTimeline.effectsList).apply { add(effectsHistoryHolder.currentPosition) }
}
