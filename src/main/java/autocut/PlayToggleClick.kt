/*
 * Toggles timeline playback on click. It logs to Logcat and to the shared logger if one is set,
 * then starts playback only when the state is PAUSED and pauses it in every other state.
 */
package autocut

import android.util.Log
import android.view.View
import logging.LoggerHolder
import app.effects6.TimelineState

class PlayToggleClick(
    val fragment: AutoCutFragment,
) : Function1<View, Unit> {

    override fun invoke(p1: View) {
        with(fragment) {
            Log.d("AutoCut", "Toggle play")
            LoggerHolder.logger?.log("AutoCut", "Toggle play")
            if (viewModel.playbackState.value == TimelineState.PAUSED) {
                viewModel.play(true)
            } else {
                viewModel.pause(true)
            }
        }
    }
}
