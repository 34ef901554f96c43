/*
 * Manages camera recordings kept as mp4 files in a project cache directory. It lists them,
 * rebuilds a Session from them plus recording metadata read from the session file, deletes them,
 * and estimates whether storage can hold another recording. loadSessions is the central path: it
 * lists mp4 files from getStorageDir, sorts them, joins each with its metadata entry by file name,
 * reads duration and thumbnail, and wraps the results in a Session with sessionManager.state.
 * getLastSession stacks that session under states from sessionRepository, while saving, the
 * duration limit and reset go straight to recorder.
 */
package app.recording2

import android.content.Context
import android.net.Uri
import android.os.StatFs
import android.util.Log
import androidx.core.net.toUri
import animation.CameraRecordingsReader
import app.background.AspectRatioProvider
import app.background.EditorMode
import app.camera.ui.CameraVideoDetails
import app.core.ext.isFileUri
import app.core.ext.readJsonObject
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.effects.ui.AudioFileRepository
import app.effects.ui.EditorViewModelHost
import app.media.FileFilters
import app.media5.MediaClip
import app.media5.MediaDurationReader
import app.media5.MediaFileNameHelper
import app.media5.RecordingParams
import app.media5.UriComparator
import app.media5.VideoCodec
import app.session2.EditorSession
import app.session2.Session
import fileutil.FileUtils
import logging.LoggerHolder
import androidx.core.net.toFile
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Stack
import java.util.concurrent.TimeUnit
import kotlin.math.floor

class SessionCameraImpl(
    private val storage: AudioFileRepository,
    private val mapper: MediaFileNameHelper,
    private val sessionRepository: com.fenriro.sdk.veui.data.session.EditorSession,
    private val sessionManager: EditorViewModelHost,
    private val sizeCalculator: ResolutionCalculator,
    private val settings: ResolutionProvider,
    private val recorder: EditorSession,
    private val context: Context,
    private val durationExtractor: MediaDurationReader,
    private val aspectRatioProvider: AspectRatioProvider,
) : SessionCamera {
    /**
     * Calls recorder.reset before removing the storage directory, and returns only the result of
     * FileUtils.verifyDeleted on that directory.
     */
    override fun clearAll(): Boolean {
        Log.d("SessionCamera", "Clear all recordings")
        LoggerHolder.logger?.log("SessionCamera", "Clear all recordings")
        recorder.reset()
        val fileDir = storage.createProjectFiles(null).cacheFile
        return FileUtils.verifyDeleted(fileDir)
    }

    /**
     * This is the directory shared by clearAll, loadSessions and hasSpaceFor, and
     * createProjectFiles is always called with null here.
     */
    override fun getStorageDir(): File {
        return storage.createProjectFiles(null).cacheFile
    }

    /**
     * The stack holds the rebuilt recordings session at the bottom, then the final state only when
     * supportsRefactorV2 is false, then the draft state on top. Null states are skipped, so pop
     * yields the draft first when one exists.
     */
    override fun getLastSession(supportsRefactorV2: Boolean): Stack<Session> {
        val message = "Get last session. Supports V2 = $supportsRefactorV2"
        Log.d("SessionCamera", message)
        LoggerHolder.logger?.log("SessionCamera", message)
        val sessionList = Stack<Session>()
        sessionList.push(loadSessions())
        if (!supportsRefactorV2) {
            sessionRepository.getFinalState()?.let { sessionList.push(it) }
        }
        sessionRepository.getDraftState()?.let { sessionList.push(it) }
        return sessionList
    }

    fun loadSessions(): Session {
        // The recordings' metadata is a section of the session file in the session folder.
        val jsonObject = sessionRepository.sessionFile.readJsonObject()
        val sessions = CameraRecordingsReader.read(jsonObject)
        // A null listing from a missing or unreadable directory becomes an empty array, so the
        // Session then has no video records.
        val sourceFiles =
            getStorageDir().listFiles()?.filter { it.path.endsWith("mp4") }?.toTypedArray()
                ?: emptyArray()
        val fileList =
            FileUtils.deleteInvalidFiles(sourceFiles, FileFilters.emptyFileFilter)
                .map { it.toUri() }
                .toTypedArray()
        // UriComparator built with the name mapper sets the order of videoRecords in the returned
        // Session.
        val sortedFiles = fileList.sortedWith(UriComparator(this.mapper))
        val mutableList = mutableListOf<CameraVideoDetails>()
        for (file in sortedFiles) {
            // Metadata is matched by comparing each entry's uri with the file's last path segment.
            // A file without an entry gets camera mode, audio on, no pip and an empty audio URI.
            val session = sessions.find { it.uri == file.lastPathSegment }
            val mode = session?.type ?: EditorMode.CAMERA
            val audio = session?.containsAudio ?: true
            val pip = session?.pipApplied ?: false
            val audioUri = session?.additionalAudioSourceUri ?: Uri.EMPTY
            // The thumbnail is stored next to the video with a png extension.
            val cameraVideoDetails = try {
                // For example, a URI ending in clip1.mp4 yields a path ending in clip1.png, and
                // the thumbnail URI stays null unless that file exists.
                val thumbnailPath = Uri.parse(file.toString().replace("mp4", "png")).path ?: ""
                val thumbnailFile = File(thumbnailPath)
                val durationMs = durationExtractor.getUriDurationMillis(context, file, null)
                val thumbnailUri = if (thumbnailFile.exists()) thumbnailFile.toUri() else null
                CameraVideoDetails(
                    durationMs = durationMs,
                    speed = 1.0f,
                    sourceUri = file,
                    type = mode,
                    imageSourceUri = thumbnailUri,
                    pipApplied = pip,
                    additionalAudioSourceUri = audioUri,
                    containsAudio = audio
                )
            } catch (e: IllegalArgumentException) {
                val message = "Cannot select track in MediaExtractor: $file"
                Log.w("CameraFileEx", message, null)
                LoggerHolder.logger?.log("CameraFileEx", message)
                null
            } catch (e: IOException) {
                val message = "Cannot extract duration of file: $file"
                Log.w("CameraFileEx", message, null)
                LoggerHolder.logger?.log("CameraFileEx", message)
                null
            }
            // Null marks a file whose duration could not be read, so that file is logged and left
            // out instead of failing the whole load.
            if (cameraVideoDetails != null)
                mutableList.add(cameraVideoDetails)
        }
        // The session is typed 2 and carries sessionManager.state as its music track.
        return Session(
            type = 2,
            videoRecords = mutableList,
            musicTrack = sessionManager.state
        )
    }

    /**
     * The limit lives in recorder: it is read through getPosition here and written through seekTo
     * below.
     */
    override fun getMaxDurationMs(): Long? {
        return recorder.getPosition()
    }

    override fun setMaxDurationMs(maxDurationMs: Long) {
        recorder.seekTo(maxDurationMs)
    }

    override fun getSessions(): Session {
        return loadSessions()
    }

    override fun saveRecording(
        uri: Uri,
        list: ArrayList<CameraVideoDetails>?,
        containsAudio: Boolean,
        mode: EditorMode?,
        pipApplied: Boolean,
        additionalAudioSourceUri: Uri,
    ) {
        val message = "Save recording = $uri"
        Log.d("SessionCamera", message)
        LoggerHolder.logger?.log("SessionCamera", message)
        // All arguments are passed to recorder.export unchanged, including a null list or mode.
        recorder.export(uri, list, containsAudio, mode, pipApplied, additionalAudioSourceUri)
    }

    override fun deleteRecording(videoDetails: MediaClip) {
        val message = "Delete recording = ${videoDetails.sourceUri}"
        Log.d("SessionCamera", message)
        LoggerHolder.logger?.log("SessionCamera", message)
        // Only file URIs are deleted from disk. A failed delete is logged rather than thrown, and
        // recorder.setSource still runs either way.
        if (videoDetails.sourceUri.isFileUri()) {
            val sourceFile = videoDetails.sourceUri.toFile()
            if (!sourceFile.delete()) {
                val message = "Cannot delete source recording!"
                Log.w("SessionCamera", message, null)
                LoggerHolder.logger?.log("SessionCamera", message)
            }
        }
        recorder.setSource(videoDetails.sourceUri)
        // The thumbnail is deleted only when it is present and is a file URI, and this happens
        // after the recorder call.
        videoDetails.getThumbnailUri()?.takeIf(Uri::isFileUri)?.let { uri ->
            val thumbnail = uri.toFile()
            if (!thumbnail.delete()) {
                val message = "Cannot delete image source recording!"
                Log.w("SessionCamera", message, null)
                LoggerHolder.logger?.log("SessionCamera", message)
            }
        }
    }

    /**
     * Space is estimated at the preview resolution sized for the current aspect ratio with H264
     * baseline, and frameRate only feeds the bitrate.
     */
    override fun hasSpaceFor(durationMs: Long, frameRate: Float): Boolean {
        val stat = StatFs(getStorageDir().path)
        val availableBits = stat.availableBytes * 8f
        val size = sizeCalculator.sizeFor(
            settings.getPreviewResolution(),
            aspectRatioProvider.provide()
        )
        // Free bits are divided by the bitrate plus 131072, then halved. For example,
        // 1,000,000,000 free bytes is 8e9 bits, and a bitrate of 1,868,928 gives a divisor of
        // 2,000,000, so the result is 4000, halved to 2000 s.
        val availableSeconds =
            availableBits / (RecordingParams.calculateBitrate(
                size.width,
                size.height,
                VideoCodec.H264_BASELINE,
                frameRate,
                false
            ) + 131072) * 0.5f
        // Whole seconds are converted to milliseconds, so 2000 s becomes 2,000,000 ms and any
        // durationMs up to that returns true.
        val floor = floor(availableSeconds).toLong()
        return durationMs <= TimeUnit.MILLISECONDS.convert(floor, TimeUnit.SECONDS)
    }
}
