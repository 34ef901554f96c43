package app.music.editor

import app.binding.EditTrackBinding
import app.zenteto.MusicTrimmerData
import com.misavia.learning.R

class FadeVolumeUpdater(
    private val binding: EditTrackBinding,
    private val fragment: EditTrackDialog
) : (MusicTrimmerData) -> Unit {

    override fun invoke(value: MusicTrimmerData) {
        with(binding) {
            value.apply {
                fadeInText.text = fragment.getString(
                    R.string.edit_track_fade_value,
                    fadeEffect.fadeInDurationMs.toFadeValue().toFloat()
                )
                fadeOutText.text = fragment.getString(
                    R.string.edit_track_fade_value,
                    fadeEffect.fadeOutDurationMs.toFadeValue().toFloat()
                )

                // Both bars span half the playback duration, so 10000 gives a max of 5000. Integer
                // division drops an odd unit.
                val halfDuration = (playbackDuration / 2).toInt()
                fragment.binding.playbackProgress.max = halfDuration
                fragment.binding.trimProgress.max = halfDuration

                // Volume is a fraction scaled to whole percent and truncated, so 0.758 becomes 75.
                val volumePercents = (volume * 100).toInt()
                volumeSeekBar.progress = volumePercents
                volumePercentText.text = fragment.getString(
                    R.string.edit_track_volume_percent,
                    volumePercents
                )

                // fade slopes as fractions of the whole duration
                val trimmerView = trimmerContainer.d.d
                // A 1000 ms fade-in over 4000 ms gives 0.25. A zero playbackDuration yields NaN or
                // infinity here.
                trimmerView.U = fadeEffect.fadeInDurationMs.toFloat() / playbackDuration.toFloat()
                trimmerView.V = fadeEffect.fadeOutDurationMs.toFloat() / playbackDuration.toFloat()
                // Redraws so the new fade fractions are visible.
                trimmerView.invalidate()
            }
        }
    }
}
