/*
 * Waits 100 ms, seeks the player to position zero if there is one, then resumes playback even
 * without a player.
 */
package app.editor.timeline

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class VolumeChangesCoroutine(
    private val viewModel: VideoTrimmerViewModel,
) {
    lateinit var scope: CoroutineScope

    suspend fun run(): Unit {
        delay(100)
        viewModel.player?.seekTo(0, false)
        viewModel.resumePlayback()
        return Unit
    }
}
