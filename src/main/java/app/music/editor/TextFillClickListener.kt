/*
 * Moves the timeline's player position to the given Int position, widened to Long.
 */
package app.music.editor

import app.binding.TimelineEffectEditorBinding

class TextFillClickListener(private val binding: TimelineEffectEditorBinding) : Function1<Int, Unit> {
    operator override fun invoke(position: Int) {
        binding.videoTimeline.setPlayerPosition(position.toLong())
    }
}
