/*
 * Loads a newly selected music effect into the view model's player and starts it, showing the
 * effect's title and passing its span on the source as a percent range.
 */
package app.music.editor

import android.util.Range
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

internal class EditorMusicEffectHandler(private val fragment: EqualizerEffectsFragment) :
    (EditorMusicEffect?) -> Unit {
    override fun invoke(effect: EditorMusicEffect?) {
        // A null selection leaves the title and player unchanged.
        effect ?: return
        fragment.binding.editTrackName.text = effect.sourceTitle
        val controller = fragment.viewModel.musicPlayer
        controller.apply {
            // A track that is still playing is paused and released before the new effect is loaded
            // into the same player.
            if (isPlaying) {
                pause()
                release()
            }
            load(fragment.requireContext().applicationContext, effect)
            val startOnSourceMs = effect.startOnSourceMs
            val endPosition = effect.normalSpeedEffectDurationMs + startOnSourceMs
            // Start and end are percents of the source length: starting at 2000 ms, lasting 3000
            // ms, on a 10000 ms source gives 20 to 50.
            setVolumeRange(
                Range(
                    (effect.startOnSourceMs.toFloat() / effect.sourceDurationMs.toFloat())
                        .times(100),
                    (endPosition.toFloat() / effect.sourceDurationMs.toFloat())
                        .times(100)
                )
            )
            setFade(effect.fadeEffect)
            start()
        }
    }
}
