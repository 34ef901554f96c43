/*
 * Function object that passes each playback position it receives to the binding's overlay view.
 */
package editor3

import app.binding.EditorOverlayBinding

internal class TrackPositionSetter(
    private val owner: EditorOverlayBinding,
) : (Long) -> Unit {

    override fun invoke(playbackPosition: Long) {
        owner.overlayView.setTrackPlaybackPosition(playbackPosition)
    }
}
