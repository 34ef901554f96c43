/*
 * Reports the panel player's state as a PlayState.
 */
package ly.img.android.pesdk.ui.panels

import customaudio.AudioPanelFragment.PlayState

class AudioPlayStateProvider(private val audioPanel: AudioGalleryToolPanel) : Function0<PlayState> {

    override fun invoke(): PlayState {
        val isPlayerActive = audioPanel.audioSourcePlayer.audioSource != null

        return when {
            isPlayerActive && audioPanel.audioSourcePlayer.isPlaying -> PlayState.PLAY
            // No loaded source counts as STOPPED; a loaded source that is neither playing nor
            // stopped falls through to PAUSED.
            !isPlayerActive || isPlayerActive && audioPanel.audioSourcePlayer.isStopped -> PlayState.STOPPED
            else -> PlayState.PAUSED
        }
    }
}
