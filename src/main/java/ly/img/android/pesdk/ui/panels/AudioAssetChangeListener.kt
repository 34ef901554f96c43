/*
 * Handles a change of the selected audio track by dropping the player's current source, loading
 * and playing the new track only on user interaction, storing the track in the UI state and
 * notifying every other AudioPanelFragment when a track was picked.
 */
package ly.img.android.pesdk.ui.panels

import customaudio.AudioPanelFragment
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset

class AudioAssetChangeListener(
    private val audioPanel: AudioGalleryToolPanel,
    private val audioFragment: AudioPanelFragment
) : Function2<AudioTrackAsset?, Boolean, Unit> {

    override fun invoke(newValue: AudioTrackAsset?, isUserInteraction: Boolean) {
        // Stop audio when audio changes
        if (audioPanel.uiStateAudio.track != null) {
            audioPanel.audioSourcePlayer.audioSource = null
        }

        if (isUserInteraction) {
            val audioSourcePlayer = audioPanel.audioSourcePlayer
            // A null asset or audio source leaves the player empty, so the check below stops it
            // instead of playing.
            audioSourcePlayer.audioSource = newValue?.audioSource?.createPCMAudioData()

            if (audioSourcePlayer.audioSource != null) {
                audioSourcePlayer.play()
            } else {
                audioSourcePlayer.stop()
            }

        }
        audioPanel.clearAudioSelection()
        audioPanel.uiStateAudio.track = newValue

        if (newValue != null) {
            audioPanel.supportFragmentManager.fragments.forEach {
                if (it is AudioPanelFragment && it != audioFragment) {
                    it.onOtherTrackSelected()
                }
            }
        }
    }
}
