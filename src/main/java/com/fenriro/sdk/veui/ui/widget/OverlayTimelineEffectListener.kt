package com.fenriro.sdk.veui.ui.widget

import androidx.core.content.ContextCompat
import app.editor2.TimeLineEntryPosition
import app.editor3.ActionableEffectCallback
import com.fenriro.sdk.core.effects.Effect

/**
 * The tiles of the masks, visual and time effects panels: a pressed tile starts a new entry of its
 * effect's colour on the timeline where the playback is (the timeline's progress listener grows it
 * while the effect is applied), and the press and the release go on to the overlay callback.
 */
internal class OverlayTimelineEffectListener(private val overlayView: EditorOverlayView) : ActionableEffectCallback {

    override fun onEffectPressed(effect: Effect) {
        with(overlayView.binding.timelineView) {
            val color = effect.colorInt ?: effect.colorRes?.let { ContextCompat.getColor(context, it) } ?: -1
            // A fraction of the timeline, as the progress listener measures it: 3500 of 7000 is 0.5.
            val start = if (duration > 0) progress.toFloat() / duration else 0f
            effectsHistoryHolder.currentPosition = TimeLineEntryPosition(color, start, start)
            // A new list, so the one the last applied effect pushed on the undo stack stays as it was.
            binding.effectsTimeline.effectsList =
                ArrayList(binding.effectsTimeline.effectsList).apply { add(effectsHistoryHolder.currentPosition) }
        }
        overlayView.callback?.onEffectPressed(effect)
    }

    override fun onEffectReleased(effect: Effect) {
        overlayView.callback?.onEffectReleased(effect)
    }
}
