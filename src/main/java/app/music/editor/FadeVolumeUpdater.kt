/*
 * Writes a FadeSettings value into the edit-track views: the fade-in and fade-out labels in
 * seconds, the fade seek bar limits, the volume seek bar with its percent text, and the trimmer's
 * fade slopes. Each call rewrites all of them from the value alone, so repeated calls leave no
 * stale state.
 */
package app.music.editor

import app.binding.EditTrackBinding
import app.params.ParametersHolder
import app.zenteto.FadeSettings
import com.misavia.learning.R

internal class FadeVolumeUpdater(
    private val binding: EditTrackBinding,
    private val fragment: EditTrackDialog
) : (FadeSettings) -> Unit {

    override fun invoke(value: FadeSettings) {
        with(binding) {
            value.apply {
                audioFadeInValueView.text = fragment.getString(
                    R.string.edit_track_fade_value,
                    ParametersHolder.msToSeconds(fadeEffect.fadeInDurationMs).toFloat()
                )
                audioFadeOutValueView.text = fragment.getString(
                    R.string.edit_track_fade_value,
                    ParametersHolder.msToSeconds(fadeEffect.fadeOutDurationMs).toFloat()
                )

                // Each fade can reach at most half the playback duration, so the two fades
                // together fit the clip; 10000 gives a max of 5000 on both bars.
                val halfDuration = (playbackDuration / 2).toInt()
                audioFadeInSeekBar.max = halfDuration
                audioFadeOutSeekBar.max = halfDuration

                // toInt truncates, so 0.75 shows 75 and 0.999 shows 99.
                val volumePercents = (volume * 100).toInt()
                audioVolumeSeekBar.progress = volumePercents
                volumePercentText.text = fragment.getString(
                    R.string.edit_track_volume_percent,
                    volumePercents
                )

                // fade slopes as fractions of the whole duration
                val trimmer = trimmerView.binding.trimmer
                // Slopes are fractions of the duration, for example a 2000 ms fade-in over 8000 ms
                // gives 0.25.
                trimmer.leftSlope = fadeEffect.fadeInDurationMs.toFloat() / playbackDuration.toFloat()
                trimmer.rightSlope = fadeEffect.fadeOutDurationMs.toFloat() / playbackDuration.toFloat()
                // Forces the trimmer to redraw with the new slopes.
                trimmer.invalidate()
            }
        }
    }
}
