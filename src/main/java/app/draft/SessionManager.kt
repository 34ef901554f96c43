/*
 * Holds the collaborators for an editing session and the screen the flow was entered from. It
 * filters a session's video records down to valid footage segments, checked against the stored
 * context. saveEntryPoint keeps the entry point in memory and then hands it to sessionStore.
 */
package app.draft

import android.content.Context
import android.util.Log
import app.effects.ui.AudioFileRepository
import app.effects.ui.FileValidatorFactory
import app.playback.toSegment
import app.recording2.SessionCamera
import app.session2.Session
import app.video.resolution.ScreenType
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.data.session.EditorSession
import logging.LoggerHolder
import media.PointMapper

class SessionManager(
    val sourceRepository: SessionCamera,
    val sessionStore: EditorSession,
    val fileChecker: FileValidatorFactory,

    private val context: Context,
    val preferences: AudioFileRepository,
) {


    // store the entry point
    var entryPoint: ScreenType = ScreenType.CAMERA

    /**
     * This is a member extension, so it can only be called with a SessionManager in scope. Records
     * that fail PointMapper.isValidMedia are dropped and the rest are mapped by toSegment, keeping
     * their order. The result is copied into a new ArrayList.
     */
    fun Session.getValidFootageSegments(): ArrayList<VideoRecordRange> {
        return videoRecords.mapNotNull {
            it.takeIf {
                PointMapper.isValidMedia(it, context)
            }?.toSegment()
        }.let {
            ArrayList(it)
        }
    }

    /**
     * The field is set first, then the value goes to sessionStore.
     */
    fun saveEntryPoint(entryPoint: ScreenType) {
        Log.d(TAG, "Save entry point = $entryPoint")
        LoggerHolder.logger?.log(TAG, "Save entry point = $entryPoint")
        this.entryPoint = entryPoint
        Log.d(TAG, "Serialize entry point = $entryPoint")
        LoggerHolder.logger?.log(TAG, "Serialize entry point = $entryPoint")
        sessionStore.setEntryPoint(entryPoint)
    }

    private companion object {
        private const val TAG = "SessionManager"
    }
}
