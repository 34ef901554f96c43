package app.draft

import android.content.Context
import android.util.Log
import app.aspect.AspectViewModel
import app.aspect.EditorViewModel
import app.effects.ui.AudioFileRepository
import app.playback.SegmentUtils
import app.recording2.SessionCamera
import app.session2.Session
import app.video.resolution.ScreenType
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.data.session.a_2
import logging.LoggerHolder
import media.PointMapper
import session.SessionBase

internal class SessionManager(
    private val sourceRepository: SessionCamera,
    private val fileStorage: EditorViewModel,
    private val projectStore: AspectViewModel,
    private val mediaStore: SessionBase,
    private val sessionStore: a_2,

    private val context: Context,
    private val preferences: AudioFileRepository,
) {


    // store the entry point
    private var entryPoint: ScreenType = ScreenType.CAMERA

    /**
     * Skips records that PointMapper.isValidMedia rejects, keeps the order of the rest, and
     * returns a new mutable list.
     */
    fun Session.getValidFootageSegments(): ArrayList<VideoRecordRange> {
        return videoRecords.mapNotNull {
            it.takeIf {
                PointMapper.isValidMedia(it, context)
            }?.let { SegmentUtils.toSegment(it) }
        }.let {
            ArrayList(it)
        }
    }

    /**
     * The field is set first, then the value goes to sessionStore, and fileStorage is refreshed
     * last, after both hold the new value.
     */
    fun saveEntryPoint(entryPoint: ScreenType) {
        Log.d(TAG, "Save entry point = $entryPoint")
        LoggerHolder.logger?.log(TAG, "Save entry point = $entryPoint")
        this.entryPoint = entryPoint
        Log.d(TAG, "Serialize entry point = $entryPoint")
        LoggerHolder.logger?.log(TAG, "Serialize entry point = $entryPoint")
        sessionStore.J(entryPoint)
        fileStorage.refresh()
    }

    private companion object {
        private const val TAG = "SessionManager"
    }
}
