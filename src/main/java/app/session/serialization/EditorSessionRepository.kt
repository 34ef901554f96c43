/*
 * Adapts the SDK editor session to the app's EditorSession interface by storing camera recordings,
 * effect names, a saved duration and a camera track in that session. Recordings are keyed by the
 * last path segment of a URI, so export adds the entry for a segment and setSource removes the
 * entry for the same segment.
 */
package app.session.serialization

import android.net.Uri
import app.background.SerializableCameraRecording
import app.background.SerializableCameraTrack
import app.background.EditorMode
import app.session2.EditorSession

internal class EditorSessionRepository(private val session: com.fenriro.sdk.veui.data.session.EditorSession) : EditorSession {
    override fun export(
        uri: Uri,
        list: ArrayList<*>,
        flag: Boolean,
        mode: EditorMode,
        otherFlag: Boolean,
        additionalAudioSourceUri: Uri
    ) {
        // A URI with no path segment records nothing, and any entries of list that are not strings
        // are dropped.
        uri.lastPathSegment?.also {
            session.addCameraRecording(
                SerializableCameraRecording(
                    it,
                    list.filterIsInstance<String>(),
                    flag,
                    mode,
                    otherFlag,
                    additionalAudioSourceUri
                )
            )
        }

    }

    override fun setSource(uri: Uri) {
        uri.lastPathSegment?.also {
            session.removeCameraRecording(it)
        }
    }

    override fun getItems(withUri: Boolean): List<String> {
        val items = session.cameraEffects
        // When withUri is true the items are returned unchanged. Otherwise each item is passed
        // cut at its first ":".
        return if (withUri) items else items.map {
            it.substringBefore(":")
        }
    }

    override fun getPosition(): Long? {
        return session.savedDuration
    }

    override fun seekTo(value: Long) {
        session.setDuration(value)
    }

    override fun setListener(track: SerializableCameraTrack?) {
        session.cameraTrack = track
    }

    override fun getController(): SerializableCameraTrack? {
        return session.cameraTrack
    }

    override fun reset() {
        session.clearCameraRecordings()
    }

}
