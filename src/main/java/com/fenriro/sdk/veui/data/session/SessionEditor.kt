/*
 * Persists the editor's working state in one JSON file, session.txt, kept in the project's session
 * directory, and reads it back for the camera, trimmer and editor screens. Almost every method
 * first calls getSessionFile, which creates the directory and file on demand. Writes then go
 * through sessionFileStore, either as a whole-section replacement with putSection or as a writer
 * object passed to update. Reads parse readJson output with the EffectJsonCodec decoders and fall
 * back to empty lists, null or defaults when a section is missing. The clear methods read what
 * must survive, delete the file, then write those parts back, so that read-before-delete order
 * must be kept.
 */
package com.fenriro.sdk.veui.data.session

import animation.CameraRecordingsReader
import app.playback.totalDuration
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.ParcelUuid
import android.os.StatFs
import android.util.Log
import android.webkit.MimeTypeMap
import app.network.MediaFileStore
import com.fenriro.sdk.core.data.session.SessionInitializationException
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import captions.CaptionsLanguage
import androidx.core.net.toFile
import app.video.resolution.ScreenType
import app.video.resolution.VideoRecordRange
import fileutil.FileUtils
import logging.LoggerHolder
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.session.serialization.EditorSessionJsonParser
import app.session.serialization.AutoCutThemesWriter
import app.session.serialization.CameraRecordingAdder
import app.session.serialization.CameraRecordingRemover
import app.session.serialization.CameraRecordingsResetWriter
import app.session.serialization.CameraTrackWriter
import app.session.serialization.CollectEffectsAction
import app.session.serialization.SectionWriter
import app.session.serialization.EditorSessionV2
import app.session.serialization.SerializableEditorEffects
import app.session.serialization.SerializableVideoPlaylist
import app.util2.VisualMapper
import app.session.serialization.EditorWriter
import app.session.serialization.TrimmerRemovalWriter
import app.session.serialization.VolumeRemovalWriter
import app.effects.ui.EditorViewModelHost
import app.effects.ui.FileUris
import app.effects.ui.LifecycleListener
import app.effects.ui.ProjectFilesFactory
import app.effects.ui.TrackData
import app.effects.transition.TransitionData
import app.session2.Session
import app.background.AspectRatioProvider
import app.background.EditorMode
import app.background.MediaDurationReader
import app.background.ImageLoader
import app.background.SerializableCameraRecording
import app.background.SerializableCameraTrack
import org.json.JSONArray
import org.json.JSONObject
import app.editor2.FileProcessor
import app.editor2.RecordingConfigBuilder
import app.media5.MediaClip
import app.media5.MediaFileNameHelper
import app.media5.RecordingParams
import app.media5.VideoCodec
import app.editor.view.toSerializableMusic
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Every JSON section lives in the same file, so each setter replaces or edits only its own key and
 * leaves the rest alone. The exception is clear(), which drops all of them at once.
 */
internal class SessionEditor(
    private val pathProvider: ProjectFilesFactory,
    private val nameGenerator: MediaFileNameHelper,
    private val bundleProvider: MediaFileStore,
    private val picturesHelper: ImageLoader,
    private val resolutionCalculator: ResolutionCalculator,
    private val resolutionProvider: ResolutionProvider,
    private val effectsCache: Lazy<EditorViewModelHost>,
    private val fileUris: FileUris,
    private val context: Context,
    private val durationReader: MediaDurationReader,
    private val lifecycleListener: LifecycleListener,
    private val fileProcessor: FileProcessor,
    private val tempFilesFactory: ProjectFilesFactory,
    private val aspectRatioProvider: AspectRatioProvider,
    private val sessionFileStore: SessionFileRepository,
    private val recordingConfigBuilder: RecordingConfigBuilder,
) : EditorSession {

    override fun removeCameraRecording(id: String) {
        // The file is resolved before the writer is built because CameraRecordingRemover and
        // update both take that same File.
        val file = getSessionFile()
        sessionFileStore.log("removeCameraRecording")
        sessionFileStore.update(file, CameraRecordingRemover(id, sessionFileStore, file))
    }

    override fun clearSlideshow(): Boolean {
        Log.d(TAG, "Clear slideshow")
        LoggerHolder.logger?.log(TAG, "Clear slideshow")
        // The slideshow directory is the project's thumbnail location, not the session directory,
        // so session.txt is untouched here.
        return FileUtils.verifyDeleted(getSlideshowDir())
    }

    override fun serializeObjectEffects(effects: ArrayList<SerializableObjectEffect>) {
        val file = getSessionFile()
        sessionFileStore.log("serializeObjectEffects")
        sessionFileStore.update(file, ObjectEffectsJsonWriter(sessionFileStore, effects, file))
    }

    override fun clearEditorSessionV2() {
        Log.d(TAG, "Clear editor session v2")
        LoggerHolder.logger?.log(TAG, "Clear editor session v2")
        val file = getSessionFile()
        // Every entry in the session directory except session.txt is deleted first. Recorded clips
        // and other side files go, while the JSON is still there to be read below.
        clearFiles { it != file }
        val cameraTrack = getCameraTrack()
        sessionFileStore.log("deserializeTrimmerSession")
        // Recordings and the camera track must be read before clear() deletes the file, otherwise
        // both would be lost.
        val recordings = CameraRecordingsReader.read(sessionFileStore.readJson(file))
        clear()
        if (recordings.isNotEmpty()) {
            // The recordings are written only when some exist, so an empty list leaves no section
            // behind in the recreated file.
            sessionFileStore.writeCameraRecordings(file, recordings)
        }
        if (cameraTrack != null) {
            // Resolved again because clear() deleted the file and getSessionFile recreates it
            // empty.
            val trackFile = getSessionFile()
            sessionFileStore.log("serializeCameraTrack")
            sessionFileStore.update(trackFile, CameraTrackWriter(cameraTrack, sessionFileStore, trackFile))
        }
        // release then removes the trimmer and volume sections, and the entry point is reset to
        // CAMERA. The result holds at most recordings, camera track and entry point.
        release()
        setEntryPoint(ScreenType.CAMERA)
    }

    override fun getDraftState(): Session? {
        val file = getSessionFile()
        sessionFileStore.log("deserializeEditorSession")
        // A missing editor section, or one the codec cannot turn into a playlist, returns null at
        // once without clearing anything.
        val playlist = sessionFileStore.readJson(file).optJSONObject(EDITOR)
            ?.let { json -> EffectJsonCodec.SourceClipJsonCodec.playlistFromJson(json) }
            ?: return null
        val ranges = playlist.sources.map { source -> source.toPlayerSource() }
        // The 1 marks this as the draft state, against 3 in getFinalState. The current effects
        // state is taken from the lazily created host, so this line forces that Lazy.
        val session = if (ranges.isEmpty()) null else Session(1, ranges, effectsCache.value.state)
        val message = "Last editor session = $session"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        if (session == null) {
            // An editor section with no sources counts as a dead draft. The editor session is
            // cleared, which keeps trimmer, recordings, camera track, aspect and entry point.
            clearEditorSession()
        }
        return session
    }

    override fun loadBitmap(uri: Uri): Bitmap {
        return picturesHelper.loadBitmap(true, uri)
    }

    override fun getEditorEffects(): SerializableEditorEffects {
        val file = getSessionFile()
        sessionFileStore.log("deserializeEditorEffects")
        // Parsing is delegated wholly to the store, so a missing section is handled however
        // parseEditorEffects handles it.
        return sessionFileStore.parseEditorEffects(sessionFileStore.readJson(file))
    }

    override fun getEditorSessionV2(): EditorSessionV2? {
        val file = getSessionFile()
        Log.d(REPOSITORY_TAG, "deserializeEditorSessionV2")
        LoggerHolder.logger?.log(REPOSITORY_TAG, "deserializeEditorSessionV2")
        val json = sessionFileStore.readJson(file)
        // A null playlist here means either no editor section or one the codec could not decode.
        // Both log the same warning and return null.
        val playlist = json.optJSONObject(EDITOR)?.let { editor -> EffectJsonCodec.SourceClipJsonCodec.playlistFromJson(editor) }
        if (playlist == null) {
            Log.w(REPOSITORY_TAG, "Unknown video playlist for editor v2", null)
            LoggerHolder.logger?.log(REPOSITORY_TAG, "Unknown video playlist for editor v2")
            return null
        }
        val effects = sessionFileStore.parseEditorEffects(json)
        // Aspect settings are optional. Without an aspect section the result carries null.
        val aspectSettings = json.optJSONObject(ASPECT)?.let { aspect -> EditorSessionJsonParser.fromJson(aspect) }
        return EditorSessionV2(playlist, effects, aspectSettings)
    }

    override fun setEntryPoint(entryPoint: ScreenType) {
        val message = "Set entry point = $entryPoint"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)

        val file = getSessionFile()
        // Stored by toString, which getEntryPoint matches against ScreenType.values(), so the two
        // must keep using the same form.
        val name = entryPoint.toString()
        sessionFileStore.log("serializeEntryPoint = $name")
        sessionFileStore.putSection(file, ENTRY_POINT, JSONObject(mapOf("name" to name)))
    }

    override fun setEditorEffects(effects: SerializableEditorEffects) {
        val file = getSessionFile()
        sessionFileStore.log("serializeEditorEffects")
        // The effects are passed through a lambda, so SectionWriter takes the value when it
        // writes.
        sessionFileStore.update(file, SectionWriter(sessionFileStore, file) { effects })
    }

    override fun modifyImageBitmap(uri: Uri): Bitmap {
        // The loaded bitmap is copied into a mutable ALPHA_8 bitmap. Only the alpha channel
        // survives, so colour is lost.
        return picturesHelper.loadBitmap(true, uri).copy(Bitmap.Config.ALPHA_8, true)
    }

    override fun saveEditorSession(ranges: List<VideoRecordRange>) {
        val message = "Save editor session. Count video = ${ranges.size}"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)

        val sources = VisualMapper.toVisuals(ranges)
        val file = getSessionFile()
        sessionFileStore.log("serializeEditorVideo")
        // Each visual becomes a map and the list an array under "sources". putSection replaces the
        // whole editor section each time.
        val sourceMaps = sources.map { source -> source.toJsonMap() }.toTypedArray()
        sessionFileStore.putSection(file, EDITOR, JSONObject(mapOf("sources" to sourceMaps)))
    }

    override fun getTypedEffects(): List<SerializableEffect> = run {
        val file = getSessionFile()
        sessionFileStore.log("deserializeTypedEffects")
        val json = sessionFileStore.readJson(file)
        val textEffects = EffectJsonCodec.TextEffectJsonCodec.textEffectsFromJson(json.optJSONArray("textOnVideo") ?: JSONArray())
        val gifEffects = EffectJsonCodec.HiResObjectEffectJsonCodec.hiResObjectEffectsFromJson(json.optJSONArray("gifOnVideo") ?: JSONArray())
        val musicEffects = EffectJsonCodec.MusicEffectJsonCodec.musicEffectsFromJson(json.optJSONArray(MUSIC_ON_VIDEO) ?: JSONArray())
        val timedEffects = EffectJsonCodec.TimedEffectJsonCodec.timedEffectsFromJson(json.optJSONArray("timedEffectsOnVideo") ?: JSONArray())
        // The result is ordered object effects first, then timed, music, gif and text effects. Any
        // key missing from the JSON adds nothing, because an empty JSONArray is decoded instead.
        EffectJsonCodec.ObjectEffectJsonCodec.objectEffectsFromJson(json.optJSONArray(PIXELATE_ON_VIDEO) ?: JSONArray()) +
            (timedEffects + (musicEffects + (gifEffects + textEffects)))
    }

    override fun clearEditorSession() {
        Log.d(TAG, "Clear editor session")
        LoggerHolder.logger?.log(TAG, "Clear editor session")
        // Every value that must survive is read before clear() deletes the file. The trimmer
        // playlist, recordings, camera track, aspect settings and entry point are all gathered
        // here.
        val cameraTrack = getCameraTrack()
        val aspectSettings = getAspectSettings()
        val entryPoint = getEntryPoint()
        val file = getSessionFile()
        val playlist = sessionFileStore.readTrimmerSession(file)
        sessionFileStore.log("deserializeTrimmerSession")
        val recordings = CameraRecordingsReader.read(sessionFileStore.readJson(file))
        // After this only the snapshot above is written back. The editor section, effects,
        // volumes, captions and durations are dropped.
        clear()
        if (playlist != null) {
            sessionFileStore.writeTrimmerSession(file, playlist)
        }
        if (recordings.isNotEmpty()) {
            sessionFileStore.writeCameraRecordings(file, recordings)
        }
        if (cameraTrack != null) {
            val trackFile = getSessionFile()
            sessionFileStore.log("serializeCameraTrack")
            sessionFileStore.update(trackFile, CameraTrackWriter(cameraTrack, sessionFileStore, trackFile))
        }
        // A null aspect from getAspectSettings is written back as an empty aspect object, not as a
        // missing key.
        setAspectSettings(aspectSettings)
        // getEntryPoint already turned a missing or unknown value into CAMERA, so the rewritten
        // entry point is never absent.
        setEntryPoint(entryPoint)
    }

    override fun serializeObjectEffect(effect: SerializableObjectEffect) {
        val file = getSessionFile()
        sessionFileStore.log("serializeObjectEffect")
        sessionFileStore.update(file, ObjectEffectJsonUpdater(effect, sessionFileStore, file))
    }

    override fun getPath(hashCodeProducer: Uri): String {
        // The name depends only on the Uri's hashCode. Equal URIs always map to the same file
        // name, for example a hash of 12345 gives "12345.mp4".
        return "${hashCodeProducer.hashCode()}.mp4"
    }

    override fun setCaptionsLanguage(language: CaptionsLanguage) {
        val file = getSessionFile()
        sessionFileStore.log("serializeCaptions")
        sessionFileStore.putSection(
            file,
            CAPTIONS_METADATA,
            JSONObject(mapOf(CAPTIONS_LANGUAGE to language.toString())),
        )
    }

    override fun getOutputDir(): File {
        // A fresh project-files object is created on every call, and its video location is
        // returned.
        return pathProvider.createProjectFiles(null).videoFile
    }

    override fun createCameraMusicEffect(
        trackData: TrackData,
        startOnTimelineMs: Long,
        trackStartMs: Long,
        videoDurationMs: Long,
        trackOffsetMs: Long,
    ): EditorMusicEffect {
        val sourceUri = trackData.localUri
        // sourceDurationMs must be nonzero, because the Long modulo on the next line throws
        // ArithmeticException for zero.
        val sourceDurationMs = durationReader.readDurationMs(sourceUri)
        // Above 1 the track is shorter than the part of it the video needs
        val coverage = (trackOffsetMs % sourceDurationMs + videoDurationMs).toDouble() / sourceDurationMs
        lifecycleListener.onEvent()
        val uri = if (coverage > 1.0) {
            val mimeType: String? = try {
                // The MIME type is read only to check that the source is readable media. The
                // retriever is released in finally even when extraction throws.
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(context, sourceUri)
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                } finally {
                    retriever.release()
                }
            } catch (e: IllegalArgumentException) {
                Log.w(CORE_FILE_TAG, "getMimeTypeByMetadataRetriever: ", e)
                LoggerHolder.logger?.log(CORE_FILE_TAG, "getMimeTypeByMetadataRetriever: ")
                // A failed metadata read yields null, which falls through to the untouched source
                // uri instead of failing the call.
                null
            } catch (e: RuntimeException) {
                Log.w(CORE_FILE_TAG, "getMimeTypeByMetadataRetriever: ", e)
                LoggerHolder.logger?.log(CORE_FILE_TAG, "getMimeTypeByMetadataRetriever: ")
                null
            }
            if (!mimeType.isNullOrEmpty()) {
                // The processed audio goes to a new .wav file named by the current date inside a
                // temporary project's output location.
                val target = File(
                    tempFilesFactory.createProjectFiles(null).outputFile,
                    nameGenerator.formatCurrentDate() + ".wav",
                )
                // toFile requires a file-scheme uri and throws IllegalArgumentException for
                // anything else, so content uris cannot reach this branch.
                val source = sourceUri.toFile()
                val processed = fileProcessor.process(source, target, coverage)
                // If processing returns null, the original track is used, exactly as if coverage
                // had been at most 1.
                if (processed != null) Uri.fromFile(processed) else sourceUri
            } else {
                sourceUri
            }
        } else {
            sourceUri
        }
        // The duration is read again only when a processed file replaced the source. Otherwise the
        // value measured above is reused.
        val (requiredMs, durationMs) = if (uri == sourceUri) {
            videoDurationMs to sourceDurationMs
        } else {
            videoDurationMs to durationReader.readDurationMs(uri)
        }
        // Both clip duration arguments are the shorter of the video length and the track length.
        // For a 40000 ms video over an unprocessed 30000 ms track, both get 30000.
        return EditorMusicEffect(
            ParcelUuid(trackData.id),
            uri,
            min(requiredMs, durationMs),
            trackStartMs,
            startOnTimelineMs,
            false,
            1.0f,
            0,
            uri,
            min(requiredMs, durationMs),
            null,
            FadeEffect.EMPTY,
            trackData.title,
            durationMs,
            null,
            MusicEffectType.CAMERA_TRACK,
            trackData.artist,
            trackData.localUri,
        )
    }

    override fun getFinalState(): Session? {
        val file = getSessionFile()
        // The final state is built from the trimmer section only. A missing section returns null
        // without releasing anything.
        val playlist = sessionFileStore.readTrimmerSession(file) ?: return null
        val ranges = playlist.sources.map { source -> source.toPlayerSource() }
        val session = if (ranges.isEmpty()) null else Session(3, ranges, effectsCache.value.state)
        if (session == null) {
            // A trimmer playlist without sources makes release() remove the trimmer and volume
            // sections.
            release()
        }
        return session
    }

    override fun getSessionFile(): File {
        // The directory check runs on every call, so deleting the session directory elsewhere is
        // detected the next time any method runs.
        if (!getSessionDir().exists()) {
            val files = pathProvider.createProjectFiles(null).tempFile.listFiles()
            // A session file elsewhere in the projects means the session folder was lost
            if (files?.any { file -> !file.isDirectory && file.name == SESSION_FILE } == true) {
                // This throws instead of silently starting a new empty session when such a file is
                // found.
                throw SessionInitializationException()
            }
            getSessionDir().mkdirs()
        }

        return File(getSessionDir(), SESSION_FILE).also { file ->
            if (!file.exists()) {
                // createNewFile leaves an empty file. Readers therefore have to cope with a
                // zero-length session.txt.
                file.createNewFile()
            }
        }
    }

    override fun writeSession(sessionV2: EditorSessionV2) {
        val message = "writeSession = $sessionV2"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)

        val file = getSessionFile()
        sessionFileStore.log("serializeSessionV2")
        // The whole V2 session is handed to EditorWriter through a lambda. startEditorSessionV2
        // relies on this to save its initial state.
        sessionFileStore.update(file, EditorWriter(sessionFileStore, file) { sessionV2 })
    }

    override fun clearCameraRecordings() {
        val file = getSessionFile()
        sessionFileStore.log("clearCameraRecordings")
        sessionFileStore.update(file, CameraRecordingsResetWriter(sessionFileStore, file))
    }

    /**
     * Copy failures propagate to the caller as the declared exceptions, and no session section is
     * written here.
     */
    @Throws(FileNotFoundException::class, FileSystemException::class)
    override fun saveVideo(range: VideoRecordRange): VideoRecordRange {
        val sourceUri = range.sourceUri
        Log.d(TAG, "Save video = $sourceUri")
        LoggerHolder.logger?.log(TAG, "Save video = $sourceUri")
        Log.d(TAG, "Copy to movies = $sourceUri")
        LoggerHolder.logger?.log(TAG, "Copy to movies = $sourceUri")

        val moviesDir = getSessionDir()
        // The copy goes into the session directory under a date-based .mp4 name from
        // getVideoFileName. Two saves that format to the same date string target the same file.
        val targetFileUri = fileUris.toUri(moviesDir).buildUpon().appendPath(getVideoFileName()).build()
        // The source uri must use the file scheme for toFile. Overwrite is true, so an existing
        // file with that name is replaced.
        sourceUri.toFile().copyTo(targetFileUri.toFile(), true)

        val structure = "Session structure\n " +
            FileUtils.describeFile(pathProvider.createProjectFiles(null).tempFile)
        Log.d(TAG, structure)
        LoggerHolder.logger?.log(TAG, structure)
        return range.copy(sourceUri = targetFileUri)
    }

    override fun setDuration(value: Long) {
        val file = getSessionFile()
        sessionFileStore.log("serializeCameraMaxVideoDuration")
        // The value is nested under the same key as its section, which getSavedDuration relies on
        // when it reads it back.
        sessionFileStore.putSection(
            file,
            MAX_CAMERA_VIDEO_DURATION,
            JSONObject(mapOf(MAX_CAMERA_VIDEO_DURATION to value)),
        )
    }

    override fun setVideoDuration(duration: Long, frameRate: Float): Boolean {
        // Free bytes in the session directory's file system are turned into bits as a Float. Very
        // large volumes lose precision in the low digits.
        val availableBits = StatFs(getSessionDir().path).availableBytes * 8f
        val resolution = resolutionProvider.recordResolution
        val aspectRatio = aspectRatioProvider.provide()
        // The frame size comes from the recording resolution and the current aspect ratio. It
        // feeds an H.264 baseline bit-rate estimate.
        val size = resolutionCalculator.sizeFor(resolution, aspectRatio)
        val bitRate = RecordingParams.calculateBitrate(
            size.width,
            size.height,
            VideoCodec.H264_BASELINE,
            frameRate,
            false,
        )
        // Only half of the free space is counted as usable
        val maxDurationSec = floor(availableBits / (bitRate + AUDIO_BIT_RATE) * 0.5f).toLong()

        // The result is true when the requested duration in milliseconds fits, so 1039 s allows up
        // to 1039000 ms. Nothing is written to the session.
        return duration <= TimeUnit.MILLISECONDS.convert(maxDurationSec, TimeUnit.SECONDS)
    }

    override fun setAspectSettings(settings: AspectSettings?) {
        val message = "Set aspect settings = $settings"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)

        val file = getSessionFile()
        sessionFileStore.log("serializeAspectSettings")
        val map = if (settings != null) {
            mapOf(
                "aspect" to settings.aspectRatio.aspect,
                "class_name" to settings.javaClass.name,
            )
        } else {
            // A null setting still writes the aspect key, as an empty object.
            emptyMap()
        }
        sessionFileStore.putSection(file, ASPECT, JSONObject(map))
    }

    override fun release() {
        Log.d(TAG, "Clear trimmer session")
        LoggerHolder.logger?.log(TAG, "Clear trimmer session")
        // Both names refer to the same session.txt. Trimmer data is removed first, then volumes,
        // each in its own update.
        val volumesFile = getSessionFile()
        val trimmerFile = getSessionFile()
        sessionFileStore.log("clearTrimmerSession")
        sessionFileStore.update(trimmerFile, TrimmerRemovalWriter(sessionFileStore, trimmerFile))
        sessionFileStore.log("clearVolumes")
        sessionFileStore.update(volumesFile, VolumeRemovalWriter(sessionFileStore, volumesFile))
    }

    override fun saveCover(bitmap: Bitmap): Uri {
        Log.d(TAG, "Save cover")
        LoggerHolder.logger?.log(TAG, "Save cover")
        // The !! throws NullPointerException when saveBitmap returns null. The cover is stored as
        // PNG under a fixed name, so each save targets the same name.
        return bundleProvider.saveBitmap("cover_picture_bitmap", bitmap, Bitmap.CompressFormat.PNG, false)!!
    }

    override fun setVideoVolume(volume: Float) {
        val file = getSessionFile()
        sessionFileStore.log("serializeVideoVolume")
        sessionFileStore.putSection(file, VOLUME, JSONObject(mapOf(VOLUME to volume)))
    }

    override fun getSavedDuration(): Long? {
        val file = getSessionFile()
        sessionFileStore.log("deserializeMaxCameraVideoDuration")
        // A missing section returns null, and so does a stored value that getLong cannot read,
        // through runCatching.
        val maxDuration = sessionFileStore.readJson(file).optJSONObject(MAX_CAMERA_VIDEO_DURATION) ?: return null
        return runCatching { maxDuration.getLong(MAX_CAMERA_VIDEO_DURATION) }.getOrNull()
    }

    override fun getEffects() = run {
        val file = getSessionFile()
        sessionFileStore.log("deserializeMusicEffects")
        // Only the music array is decoded here. A missing key gives an empty list.
        val array = sessionFileStore.readJson(file).optJSONArray(MUSIC_ON_VIDEO) ?: JSONArray()
        EffectJsonCodec.MusicEffectJsonCodec.musicEffectsFromJson(array)
    }

    override fun getSlideshowDir(): File {
        // The slideshow location is the project's thumbnail location, which clearSlideshow
        // deletes.
        return pathProvider.createProjectFiles(null).thumbnailFile
    }

    override fun addCameraRecording(recording: SerializableCameraRecording) {
        val file = getSessionFile()
        sessionFileStore.log("serializeCameraRecording")
        sessionFileStore.update(file, CameraRecordingAdder(recording, sessionFileStore, file))
    }

    /**
     * The whole file is deleted, so every section is lost. Callers that need some sections read
     * them first and write them back.
     */
    fun clear() {
        Log.d(TAG, "Clear session params")
        LoggerHolder.logger?.log(TAG, "Clear session params")
        // getSessionFile recreates the file before it is deleted, so an existing directory is left
        // holding no session.txt.
        getSessionFile().delete()
    }

    override fun startEditorSessionV2(videoRanges: List<VideoRecordRange>): EditorSessionV2 {
        Log.d(TAG, "startEditorSessionV2")
        LoggerHolder.logger?.log(TAG, "startEditorSessionV2")

        val file = getSessionFile()
        // The camera track is read before anything is written. writeSession below replaces only
        // what EditorWriter writes.
        val cameraTrack = sessionFileStore.readCameraTrack(file)
        val containsGalleryOrSlideshow =
            videoRanges.any { it.type == EditorMode.GALLERY || it.type == EditorMode.SLIDESHOW }
        // The camera track becomes a music effect only when every range comes from the camera. One
        // gallery or slideshow range drops it.
        val cameras = if (cameraTrack != null && !containsGalleryOrSlideshow) {
            val duration = videoRanges.totalDuration()
            val trackUri = cameraTrack.localUri
            // The track's reported length is never taken as shorter than the video. A 20000 ms
            // track under 35000 ms of video is recorded as 35000.
            val cameraDuration = max(durationReader.readDurationMs(trackUri), duration)

            listOf(
                SerializableMusicEffect(
                    ParcelUuid(cameraTrack.id),
                    trackUri,
                    cameraTrack.localUri,
                    null,
                    duration,
                    cameraTrack.fromMs,
                    0L,
                    1.0f,
                    0,
                    cameraTrack.title,
                    cameraDuration,
                    MusicEffectType.TRACK,
                    cameraDuration,
                    cameraTrack.localUri,
                    cameraTrack.artist,
                    FadeEffect.EMPTY,
                    trackUri.toString(),
                    trackUri.toString(),
                    "",
                ),
            )
        } else {
            emptyList()
        }
        // Video volume is 1.0 only when the builder flags a gallery range among the inputs, and
        // 0.0 otherwise.
        val volume = if (recordingConfigBuilder.hasFlaggedGalleryRange(videoRanges)) 1.0f else 0.0f
        val sources = VisualMapper.toVisuals(videoRanges)
        val videoClips = SerializableVideoPlaylist(sources, emptyList())
        val musicEffects = SerializableEditorEffects(
            null,
            volume,
            0.0f,
            cameras,
            emptyList(),
            emptyList(),
            SerializableAutoCutEffects(),
        )
        // A new V2 session always starts at 9:16, whatever aspect is stored in the file.
        val aspectSettings = EditorAspectSettings._9_16
        val editorSession = EditorSessionV2(videoClips, musicEffects, aspectSettings)

        // Written before returning, so a later getEditorSessionV2 sees this state.
        writeSession(editorSession)

        return editorSession
    }

    override fun getAutoCutThemes(): SerializableAutoCutThemes? {
        val file = getSessionFile()
        sessionFileStore.log("deserializeAutoCutThemes")
        // A missing autocutThemes object or themes array returns null. A missing selectedIndex
        // reads as 0.
        val autoCutThemes = sessionFileStore.readJson(file).optJSONObject("autocutThemes") ?: return null
        val selectedIndex = autoCutThemes.optInt("selectedIndex")
        val array = autoCutThemes.optJSONArray("themes") ?: return null

        val themes = ArrayList<SerializableAutoCutTheme>()
        for (i in 0 until array.length()) {
            // A theme that fails to parse is skipped, not fatal. selectedIndex is returned as
            // stored, so after a skip it still indexes the stored array, not the returned list.
            runCatching {
                val themeJson = array.getJSONObject(i)
                val trackId = themeJson.optString("trackId")
                val trackName = themeJson.optString("trackName")
                val trackArtist = themeJson.optString("trackArtist")
                val trackUrl = themeJson.optString("trackUrl")
                val trackCoverUrl = themeJson.optString("trackCoverUrl")
                val trackStart = themeJson.optLong("trackStart")
                val trackEnd = themeJson.optLong("trackEnd")
                val trackDuration = themeJson.optLong("trackDuration")
                val subtitle = themeJson.optString("subtitle")
                val effects = EffectJsonCodec.TimedEffectJsonCodec.timedEffectsFromJson(themeJson.optJSONArray("effects") ?: JSONArray())
                val sources = EffectJsonCodec.SourceClipJsonCodec.sourceClipsFromJson(
                    themeJson.optJSONArray("sources") ?: JSONArray(),
                )
                SerializableAutoCutTheme(
                    trackId,
                    trackName,
                    trackArtist,
                    trackUrl,
                    trackCoverUrl,
                    subtitle,
                    trackStart,
                    trackEnd,
                    trackDuration,
                    effects,
                    sources,
                )
            }.onSuccess { theme -> themes.add(theme) }
        }
        // An array whose entries all fail returns an empty theme list, not null.
        return SerializableAutoCutThemes(selectedIndex, themes)
    }

    override fun serializeMusicEffects(effects: Iterable<SerializableMusicEffect>) {
        val file = getSessionFile()
        sessionFileStore.log("serializeMusicEffects")
        sessionFileStore.update(file, MusicEffectsJsonWriter(sessionFileStore, effects, file))
    }

    override fun setAutoCutThemes(themes: SerializableAutoCutThemes) {
        val file = getSessionFile()
        sessionFileStore.log("serializeAutoCutThemes")
        sessionFileStore.update(file, AutoCutThemesWriter(sessionFileStore, themes, file))
    }

    override fun clearFiles(verify: (File) -> Boolean) {
        Log.d(TAG, "Clear files")
        LoggerHolder.logger?.log(TAG, "Clear files")
        // Only direct children of the session directory are tested. File.delete returns false for
        // a directory that is not empty, so such entries remain.
        getSessionDir().listFiles()?.forEach { file ->
            if (verify(file)) {
                file.delete()
            }
        }
    }

    override fun getCaptionsLanguage(): CaptionsLanguage {
        val file = getSessionFile()
        sessionFileStore.log("deserializeCaptionsLanguage")
        val metadata = sessionFileStore.readJson(file).optJSONObject(CAPTIONS_METADATA)
            ?: return CaptionsLanguage.ENGLISH
        // A missing section or an unknown stored name both fall back to ENGLISH.
        return runCatching { CaptionsLanguage.valueOf(metadata.getString(CAPTIONS_LANGUAGE)) }.getOrNull()
            ?: CaptionsLanguage.ENGLISH
    }

    override fun getBlurEffects() = run {
        val file = getSessionFile()
        sessionFileStore.log("deserializeBlurEffects")
        // The pixelate array holds the object effects, also used by getTypedEffects. A missing key
        // gives an empty list.
        val array = sessionFileStore.readJson(file).optJSONArray(PIXELATE_ON_VIDEO) ?: JSONArray()
        EffectJsonCodec.ObjectEffectJsonCodec.objectEffectsFromJson(array)
    }

    override fun saveTrimmerSession(ranges: List<VideoRecordRange>, transitions: List<TransitionData>) {
        Log.d(TAG, "Save trimmer session")
        LoggerHolder.logger?.log(TAG, "Save trimmer session")

        val sources = VisualMapper.toVisuals(ranges)
        // Transitions are stored by their provider class's simple name, which getTransitions later
        // returns unchanged.
        val transitionNames = transitions.map { transition -> transition.effectProvider.clazz.simpleName }
        val file = getSessionFile()
        // The playlist with its transitions is passed whole to writeTrimmerSession. That section
        // is the one getFinalState and clearEditorSession read back.
        sessionFileStore.writeTrimmerSession(file, SerializableVideoPlaylist(sources, transitionNames))
    }

    override fun getCameraEffects(): List<String> {
        val file = getSessionFile()
        sessionFileStore.log("deserializeCameraEffects")
        // Effect names from every recording are concatenated in order. Recordings without an
        // effects array are skipped, while an entry that is not an object makes getJSONObject
        // throw.
        val recordings = sessionFileStore.readJson(file).optJSONArray(CAMERA_RECORDINGS) ?: return emptyList()
        val effects = ArrayList<String>()
        for (i in 0 until recordings.length()) {
            val recordingEffects = recordings.getJSONObject(i).optJSONArray("effects") ?: continue
            for (index in 0 until recordingEffects.length()) {
                effects.add(recordingEffects.getString(index))
            }
        }
        return effects
    }

    override fun serializeTimedEffects(effects: ArrayList<SerializableTimedEffect>) {
        val file = getSessionFile()
        sessionFileStore.log("serializeTimedEffects")
        sessionFileStore.update(file, TimedEffectsJsonWriter(sessionFileStore, effects, file))
    }

    override fun setCameraMusic(clips: List<MediaClip>, trackData: TrackData) {
        val file = getSessionFile()
        // The lambda sums clip durations and builds one camera music effect starting at 0 on the
        // timeline with no offset. That includes any duration read or audio processing in
        // createCameraMusicEffect.
        val builder = {
            val trackStartMs = trackData.fromMs
            var videoDurationMs = 0L
            for (clip in clips) {
                videoDurationMs += clip.getDuration()
            }
            listOf(createCameraMusicEffect(trackData, 0L, trackStartMs, videoDurationMs, 0L)).toSerializableMusic()
        }
        sessionFileStore.log("serializeMusicEffects with Builder")
        // The builder is handed over unevaluated, so the effect exists only when
        // LazyMusicEffectsJsonWriter invokes it.
        sessionFileStore.update(file, LazyMusicEffectsJsonWriter(sessionFileStore, file, builder))
    }

    override fun setMusicEffects(effects: ArrayList<EditorMusicEffect>) {
        val file = getSessionFile()
        val builder = CollectEffectsAction(effects)
        sessionFileStore.log("serializeMusicEffects with Builder")
        sessionFileStore.update(file, LazyMusicEffectsJsonWriter(sessionFileStore, file, builder))
    }

    override fun getTransitions(): List<String> {
        val file = getSessionFile()
        // A missing trimmer section gives an empty list.
        return sessionFileStore.readTrimmerSession(file)?.transitions ?: emptyList()
    }

    override fun copyUriToFile(uri: Uri, outputDir: File, contentResolver: ContentResolver): Uri {
        Log.d(TAG, "Save external file = $uri")
        LoggerHolder.logger?.log(TAG, "Save external file = $uri")

        val extension: String?
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val mimeType: String? = contentResolver.getType(uri)

            extension =
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        } else {
            val path: String = uri.toString()

            extension = MimeTypeMap.getFileExtensionFromUrl(path)
        }

        val ext =
            if (!extension.isNullOrEmpty()) ".$extension" else ""

        val newName = "${nameGenerator.formatCurrentDate()}$ext"

        val output = File(outputDir, newName)

        // If the resolver returns no stream, nothing is copied, yet the file uri of the unwritten
        // output is still returned.
        contentResolver.openInputStream(uri)?.use { input ->
            output.outputStream().use { outputStream ->
                input.copyTo(outputStream)
            }
        }

        return Uri.fromFile(output)
    }

    override fun getSessionDir(): File {
        // The session directory is the project's audio location. clearMoviesDirectory deletes this
        // same location.
        return pathProvider.createProjectFiles(null).audioFile
    }

    override fun setAdditionalVolume(volume: Float) {
        val file = getSessionFile()
        sessionFileStore.log("serializeAdditionalSourceVolume")
        // Stored under "additionalVolume" with the inner key shared with setVideoVolume, so the
        // two values stay separate sections.
        sessionFileStore.putSection(file, "additionalVolume", JSONObject(mapOf(VOLUME to volume)))
    }

    override fun getAspectSettings(): AspectSettings? {
        val file = getSessionFile()
        sessionFileStore.log("deserializeAspect")
        // Null only when the aspect key is absent. An empty object written for null settings is
        // still handed to the parser.
        return sessionFileStore.readJson(file).optJSONObject(ASPECT)?.let { aspect ->
            EditorSessionJsonParser.fromJson(aspect)
        }
    }

    override fun getEntryPoint(): ScreenType {
        val file = getSessionFile()
        sessionFileStore.log("deserializeEntryPoint")
        val entryPoint = sessionFileStore.readJson(file).optJSONObject(ENTRY_POINT)
        val name = entryPoint?.let { json -> runCatching { json.getString("name") }.getOrNull() }
        // A missing section, unreadable name or unknown value all fall back to CAMERA.
        val type = ScreenType.values().firstOrNull { type ->
            type.toString() == name
        } ?: ScreenType.CAMERA

        Log.d(TAG, "Get entry point = $type")
        LoggerHolder.logger?.log(TAG, "Get entry point = $type")
        return type
    }

    override fun clearMoviesDirectory(): Boolean {
        Log.d(TAG, "Clear movies")
        LoggerHolder.logger?.log(TAG, "Clear movies")
        val cameraTrack = getCameraTrack()
        // This deletes the session directory itself, including session.txt, so the camera track
        // must be read first.
        val deleted = FileUtils.verifyDeleted(pathProvider.createProjectFiles(null).audioFile)
        // clear() goes through getSessionFile, which recreates the deleted directory. The
        // directory check there can throw if the temporary project holds a stray session.txt.
        clear()
        val file = getSessionFile()
        sessionFileStore.log("serializeCameraTrack")
        // The camera track is written back even when it was null, so CameraTrackWriter receives
        // null in that case.
        sessionFileStore.update(file, CameraTrackWriter(cameraTrack, sessionFileStore, file))
        return deleted
    }

    override fun setCameraTrack(track: SerializableCameraTrack?) {
        val file = getSessionFile()
        sessionFileStore.log("serializeCameraTrack")
        // Null is passed straight to CameraTrackWriter. clearMoviesDirectory relies on the same
        // call for a missing track.
        sessionFileStore.update(file, CameraTrackWriter(track, sessionFileStore, file))
    }

    override fun getCameraTrack(): SerializableCameraTrack? {
        val file = getSessionFile()
        return sessionFileStore.readCameraTrack(file)
    }

    override fun getSessionDataFile(): File {
        // The same file as getSessionFile, with the same side effects of creating the directory
        // and file.
        return getSessionFile()
    }

    override fun getVideoFileName(): String {
        // The name has only the current-date format, so two calls that format to the same string
        // return equal names.
        return nameGenerator.formatCurrentDate() + ".mp4"
    }

    companion object {
        private const val TAG = "SessionEditor"
        private const val REPOSITORY_TAG = "SessionFileRepository"
        private const val CORE_FILE_TAG = "CoreFileExt"
        /**
         * The one file all sections share, and the name getSessionFile looks for when detecting a
         * lost session directory.
         */
        private const val SESSION_FILE = "session.txt"
        private const val EDITOR = "editor"
        private const val ASPECT = "aspect"
        private const val ENTRY_POINT = "entryPoint"
        private const val VOLUME = "volume"
        private const val CAPTIONS_METADATA = "captionsMetadata"
        private const val CAPTIONS_LANGUAGE = "captions_language"
        private const val CAMERA_RECORDINGS = "cameraRecordings"
        private const val MAX_CAMERA_VIDEO_DURATION = "maxCameraVideoDuration"
        private const val MUSIC_ON_VIDEO = "musicOnVideo"
        private const val PIXELATE_ON_VIDEO = "pixelateOnVideo"
        /**
         * The audio rate added to the estimated video bit rate in setVideoDuration, in bits per
         * second.
         */
        private const val AUDIO_BIT_RATE = 131072
    }
}
