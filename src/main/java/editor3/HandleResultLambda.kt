/*
 * Forwards each music track it receives to the owning fragment's handleMusicTrack.
 */
package editor3

import app.effects.ui.TrackData

internal class HandleResultLambda(private val owner: EditorFragment) : (TrackData) -> Unit {
    override fun invoke(musicTrack: TrackData) {
        owner.handleMusicTrack(musicTrack)
    }
}
