/*
 * Mirrors a Boolean onto the playback controller's play/pause button as its activated state.
 */
package app.objecteditor.viewmodel

import app.binding.TimelineEffectEditorBinding

class ActivatedSetter(private val binding: TimelineEffectEditorBinding) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        binding.playbackController.playPauseButton.setActivated(value)
    }
}
