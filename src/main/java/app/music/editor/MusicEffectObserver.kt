/*
 * Reacts to each non-null music effect emitted for the track editor dialog by updating its title,
 * trimmer, player and waveform. Trim setup happens once: the ratios are applied directly when the
 * trimmer is already laid out, or handed to a layout listener otherwise. Playback reloads only
 * when the source URI or the equalizer filter graph differs from the previously edited effect.
 * That effect is stored at the end of each call, so the next emission compares against it.
 */
package app.music.editor

import android.util.Range
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import app.util2.getSourceLabel
import kotlin.math.roundToInt
import app.music.waveform.TrimmerLayoutListener
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.misavia.learning.R

internal class MusicEffectObserver(private val fragment: EditTrackDialog) : Observer<EditorMusicEffect?> {
    override fun onChanged(value: EditorMusicEffect?) {
        val fragment = fragment
        // Null emissions are ignored, leaving the title, trimmer and stored editedEffect as they
        // were.
        if (value == null) {
            return
        }
        with(fragment.binding) {
            titleText.setText(value.getSourceLabel())
            // trimmerView.enabled becomes true once the trim positions are applied, so this setup
            // runs only until then.
            if (!trimmerView.enabled) {
                val start = value.startOnSourceMs
                val endPositionMs = value.normalSpeedEffectDurationMs + start
                val trimmer = trimmerView
                val viewModel = fragment.viewModel
                val currentEffect: EditorMusicEffect? = viewModel.selectedLiveData.value
                val editorLimits = viewModel.editorConfig
                // Minimum trim length as a fraction of the selected effect's source. For example,
                // a 2000 ms minimum over a 10000 ms source gives 0.2. If nothing is selected, or
                // the minimum is not shorter than the source, 0 is used.
                val minRangeRatio =
                    if (currentEffect != null && editorLimits.minAudioDurationMs < currentEffect.sourceDurationMs) editorLimits.minAudioDurationMs.toFloat() / currentEffect.sourceDurationMs else 0.0f
                // Trim bounds as fractions of the source: a start of 1000 ms plus a 4000 ms
                // normal-speed duration on a 10000 ms source gives 0.1 to 0.5.
                val range: Range<Float> =
                    Range<Float>(value.startOnSourceMs.toFloat() / value.sourceDurationMs, endPositionMs.toFloat() / value.sourceDurationMs)
                // The ratios are applied at once only when the trimmer already has valid
                // dimensions; otherwise a layout listener receives them to apply after layout.
                if (ViewCompat.isLaidOut(trimmer) && !trimmer.isLayoutRequested) {
                    val trimmerBinding = trimmer.binding
                    trimmerBinding.trimmer.setMinRangeRatio(minRangeRatio)
                    trimmerBinding.trimmer.setTrimPositionsRatio(range)
                    trimmer.enabled = true
                } else {
                    trimmer.addOnLayoutChangeListener(TrimmerLayoutListener(trimmer, minRangeRatio, range))
                }
            }
            val previousEffect = fragment.editedEffect
            // Playback is restarted only when the source or its equalizer changed
            if (!(previousEffect?.playUri == value.playUri &&
                    fragment.editedEffect?.equalizerEffect?.filterGraph == value.equalizerEffect?.filterGraph)
            ) {
                val viewModel = fragment.viewModel
                viewModel.musicPlayer.pause()
                val trimController = viewModel.musicPlayer
                if (trimController.isPlaying()) {
                    trimController.release()
                }
                val applicationContext = fragment.requireContext().applicationContext
                trimController.load(applicationContext, value)
                // Volume and seek position are read from the trimmer only once its trim positions
                // are in place; otherwise playback starts without a seek.
                if (trimmerView.enabled) {
                    viewModel.setVolume(trimmerView.getRangePositionsProgress())
                    trimController.seekTo(trimmerView.getPlayerPositionProgress().roundToInt())
                }
                trimController.start()
            }
            if (value.waveData != null) {
                val trimmer = trimmerView
                val waveData = value.waveData
                val sourceDurationMs = value.sourceDurationMs
                val soundWaveView = trimmer.binding.soundWave
                soundWaveView.collectJob = waveData
                soundWaveView.durationMs = sourceDurationMs
                soundWaveView.endTimeMs = sourceDurationMs
                soundWaveView.startTimeMs = 0L
                // Removing any pending redraw before posting it keeps these calls from queuing
                // duplicate redraws on the sound wave view.
                val redrawRunnable = soundWaveView.updateRunnable
                soundWaveView.removeCallbacks(redrawRunnable)
                soundWaveView.post(redrawRunnable)
                // Voice effects get their own timeline background; every other type shares the
                // music one.
                val backgroundRes = when (value.type) {
                    MusicEffectType.VOICE -> R.drawable.bg_timeline_voice
                    else -> R.drawable.bg_timeline_music
                }
                trimmerView.setCustomBackground(backgroundRes)
            }
            // Stored last so that the restart check above compares against the previous emission.
            fragment.editedEffect = value
        }
    }
}
