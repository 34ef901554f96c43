/*
 * Toggles playback: a PAUSED status resumes the player, and any other status, null included,
 * pauses it.
 */
package app.editor.timeline

import android.view.View
import app.effects.pool.PlayState

class PlayPauseClickListener(
    private val fragment: VideoTrimmerFragment
) : (View) -> Unit {

    override fun invoke(p1: View) {
        with(fragment.viewModel) {
            when (playbackStatus.value) {
                PlayState.PAUSED -> resumePlayer()
                else -> pausePlayer()
            }
        }
    }
}
