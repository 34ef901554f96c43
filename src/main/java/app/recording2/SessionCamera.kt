package app.recording2

import android.net.Uri
import app.background.EditorMode
import app.camera.ui.CameraVideoDetails
import app.media5.MediaClip
import app.session2.Session
import java.io.File
import java.util.ArrayList
import java.util.Stack

/**
 * The camera's recording sessions, as the drafts restore them, and the recordings in the
 * current draft's camera folder.
 */
interface SessionCamera {

    /** Resets the recorder and deletes the recordings; true when every one is gone. */
    fun clearAll(): Boolean

    fun getStorageDir(): File

    /**
     * The sessions of the current draft, the latest on top; the editor's V2 flag decides whether
     * its final state is included.
     */
    fun getLastSession(supportsRefactorV2: Boolean): Stack<Session>

    fun getMaxDurationMs(): Long?

    fun setMaxDurationMs(maxDurationMs: Long)

    /** The recordings in the camera folder, oldest first. */
    fun getSessions(): Session

    fun saveRecording(
        uri: Uri,
        list: ArrayList<CameraVideoDetails>?,
        containsAudio: Boolean,
        mode: EditorMode?,
        pipApplied: Boolean,
        additionalAudioSourceUri: Uri,
    )

    fun deleteRecording(videoDetails: MediaClip)

    /** Whether a recording of this length fits into half of the free storage. */
    fun hasSpaceFor(durationMs: Long, frameRate: Float): Boolean
}
