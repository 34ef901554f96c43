package editor3

import binding.EditorViewBinding
import app.effects.ui.AdvancedAudioVolumeParams

internal class RecommendedVolumeUpdater(
    private val binding: EditorViewBinding,
) : Function1<AdvancedAudioVolumeParams, Unit> {
    override fun invoke(params: AdvancedAudioVolumeParams) {
        // Params are forwarded to the overlay unchanged, and nothing is cached here.
        binding.overlayView.setRecommendedSoundsVolume(params)
    }
}
