/*
 * Adapts a picked-track result into a call that sets it as the camera fragment's audio track.
 */
package app.camera.ui

import app.effects.ui.TrackData

internal class MusicPickedListener(
    private val fragment: CameraFragment
) : (TrackData) -> Unit {
    override fun invoke(track: TrackData) {
        fragment.setAudioTrack(track)
    }
}
