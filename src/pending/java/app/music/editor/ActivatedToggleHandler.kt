/*
 * Reflects whether music is enabled. It sets the playback toggle button's activated state and
 * passes the same flag to the fragment to update its music list.
 */
package app.music.editor

import app.binding.TimelineEffectEditorBinding

internal class ActivatedToggleHandler(
    private val binding: TimelineEffectEditorBinding,
    private val fragment: ZenteToFragment
) : (Boolean) -> Unit {
    override fun invoke(isMusicEnabled: Boolean) {
        binding.playbackController.controls.toggleButton.apply {
            isActivated = isMusicEnabled
        }
        fragment.updateMusicList(isMusicEnabled)
    }
}
