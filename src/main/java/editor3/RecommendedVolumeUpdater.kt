/*
 * Forwards each AdvancedAudioVolumeParams it receives to the overlay view, which sets them as the
 * recommended sounds volume.
 */
package editor3

import app.binding.EditorOverlayBinding
import app.effects.ui.AdvancedAudioVolumeParams

internal class RecommendedVolumeUpdater(
    private val binding: EditorOverlayBinding,
) : Function1<AdvancedAudioVolumeParams, Unit> {
    override fun invoke(params: AdvancedAudioVolumeParams) {
        binding.overlayView.setRecommendedSoundsVolume(params)
    }
}
