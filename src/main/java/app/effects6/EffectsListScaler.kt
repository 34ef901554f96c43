package app.effects6

import androidx.lifecycle.ViewModel
import app.video.resolution.VideoRecordRange

/**
 * Copies every range with the given value set as its additional audio source volume.
 */
abstract class EffectsListScaler : ViewModel() {
    companion object {
        /**
         * Each range gets videoDuration as additionalAudioSourceVolume. An empty input gives an
         * empty list.
         */
        @JvmStatic
        fun scaleEffects(
            input: List<VideoRecordRange>,
            videoDuration: Float,
        ): List<VideoRecordRange> =
            input.map { it.copy(additionalAudioSourceVolume = videoDuration) }.toMutableList()
    }
}
