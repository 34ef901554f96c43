package app.session.serialization

import android.net.Uri
import app.background.SerializableCameraRecording
import app.background.SerializableCameraTrack
import app.background.EditorMode
import app.session2.EditorSession
import com.fenriro.sdk.veui.data.session.a_2
import g40.i0

/**
 * Each member forwards to the wrapped session and adds no state of its own.
 */
internal class EditorSessionRepository(private val session: a_2) : EditorSession {
    override fun export(
        uri: Uri,
        list: ArrayList<*>,
        flag: Boolean,
        mode: EditorMode,
        otherFlag: Boolean,
        additionalAudioSourceUri: Uri
    ) {
        // Only the last path segment is passed on. A Uri with no path segments stores nothing and
        // raises no error.
        uri.lastPathSegment?.also {
            session.f(
                SerializableCameraRecording(
                    it,
                    list,
                    flag,
                    mode,
                    otherFlag,
                    additionalAudioSourceUri
                )
            )
        }

    }

    override fun setSource(uri: Uri) {
        // As in export, a Uri with no path segments is silently ignored.
        uri.lastPathSegment?.also {
            session.A(it)
        }
    }

    override fun getItems(withUri: Boolean): List<String> {
        val items = session.o()
        // When withUri is true the items are returned unchanged. Otherwise each item is passed
        // through i0 with ":".
        return if (withUri) items else items.map {
            it.i0(":")
        }
    }

    override fun getPosition(): Long? {
        return session.d0()
    }

    override fun seekTo(value: Long) {
        session.Z(value)
    }

    override fun setListener(track: SerializableCameraTrack) {
        session.z(track)
    }

    override fun getController(): SerializableCameraTrack? {
        return session.C()
    }

    override fun reset() {
        session.X()
    }

}
