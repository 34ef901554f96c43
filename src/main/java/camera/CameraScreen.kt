package camera

import android.os.Bundle
import app.effects.ui.TrackData
import app.pip.PipConfig
import session.SessionType
import ui.Screen

/**
 * The camera, with the arguments its fragment is created from: the music track, the
 * picture-in-picture video, the kind of session and the extras.
 */
data class CameraScreen(
    val audioTrack: TrackData?,
    val pipConfig: PipConfig?,
    val sessionType: SessionType,
    val extras: Bundle?
) : Screen {
    companion object {
        fun create(audioTrack: TrackData?, pipConfig: PipConfig?, sessionType: SessionType, extras: Bundle?) =
            CameraScreen(audioTrack, pipConfig, sessionType, extras)
    }
}
