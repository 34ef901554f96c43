/*
 * Moves the timeline's player cursor and the board to the same position, widened from Int to Long.
 */
package app.objecteditor.viewmodel

import app.binding.TimelineEffectEditorBinding

class PositionSetter(private val binding: TimelineEffectEditorBinding) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        binding.videoTimeline.setPlayerPosition(value.toLong())
        binding.boardView.setPosition(value.toLong())
    }
}
