/*
 * Drives a video editor screen that previews a list of clips, trims one clip at a time, reorders
 * clips, picks transitions and an aspect ratio, and saves the result. The records LiveData holds
 * the committed timeline. Each edit writes a new VideoPlaylist there; the playlist mediator pushes
 * it to the pooled VideoPlayer and the SegmentIndex, and scheduleTimelineUpdate stores it in the
 * EditorSession. dispatchState moves between the EditorState modes and reads the old mode before
 * storing the new one; applyChanges commits the current mode's edits. Thumbnail loaders run on
 * their own threads and report through listeners into flows and single events, and large clips on
 * weaker devices are re-encoded on TrimExportThread before the session is saved.
 */
package trimmer

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.opengl.GLES20
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.ParcelUuid
import android.util.Log
import android.util.Range
import android.view.SurfaceHolder
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.background.EditorMode
import app.background.Rational
import app.ui2.PickerContract
import app.ui2.SingleEvent
import aspect.AspectsSource
import app.effects6.EffectsListScaler
import app.effects.pool.PlayState
import app.effects.pool.EffectRendererPool
import app.effects.pool.VideoPlayer
import app.effects.pool.EffectError
import app.effects.model.EffectStack
import app.effects.model.VisualTimedEffect
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.ve.VETaskException
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.data.NoSpaceLeftException
import com.fenriro.sdk.veui.data.NotEnoughDurationException
import com.fenriro.sdk.veui.data.OutOfRangeDurationException
import com.fenriro.sdk.veui.data.StoppedTrimmerTaskException
import com.fenriro.sdk.veui.data.session.EditorSession
import app.effects.ui.CheckableData
import app.effects.ui.MediaPlayerControls
import app.effects.ui.TrackData
import app.effects.ui.VideoMetadataReader
import app.dispatch.PerformanceLevel
import app.dispatch.PerformanceLevelProvider
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor2.EditorController
import app.editor2.EditorEffects
import app.effects.ui.ProjectFilesFactory
import app.editor2.ThumbCollectorPool
import app.editor2.TrimRule
import app.editor2.TrimmerAction
import app.editor2.TrimmerParams
import app.editor.DurationResult
import app.editor.EditorConfig
import app.editor.VideoPlaylist
import app.effects.transition.EmptyTransitionProvider
import app.effects.transition.NoOpEffectDrawable
import app.effects7.GLEffectsDrawer
import app.encoder.sync.EncoderGate
import app.export4.VideoExportTask
import app.media3.AudioEncodeData
import app.media3.AudioEncoderFactory
import app.media3.AudioInput
import app.media3.MuxerWrapper
import export.SegmentProcessor
import ext.hasEditableRanges
import ext.toDurations
import ext.totalDurationMs
import app.gl2.EglCore
import app.gl2.GlUtils
import app.gl2.SizeInfo
import app.gl2.SurfaceOutput
import logging.LoggerHolder
import app.media5.MediaDurationReader
import app.media5.MediaFileNameHelper
import app.media5.RecordingParams
import app.video.resolution.VideoRecordRange
import app.video.util.SegmentIndex
import app.network.VideoDrawParams
import org.koin.java.KoinJavaComponent
import com.fenriro.sdk.ve.media.AudioTrimmer
import com.fenriro.sdk.ve.media.MediaPlayerFactory
import com.fenriro.sdk.ve.media.FrameDecoder
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler2
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.ThumbnailCallback
import app.effects.transition.TransitionData
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The player comes from playerFactory and goes back to it in onCleared. The two
 * MediaDurationReader instances serve different calls: durationExtractor reads the restored audio
 * track's file, and audioDurationExtractor is handed to each VideoExportTask.
 */
class VideoTrimmerViewModel(
    private val context: Context,
    private val config: EditorConfig,
    private val mediaProvider: MediaPlayerFactory,
    private val editSession: EditorSession,
    private val draftManager: ProjectFilesFactory,
    private val previewSizeProvider: ResolutionCalculator,
    private val deviceConfigProvider: ResolutionProvider,
    private val pickMediaLauncher: PickerContract<List<Uri>, Fragment>,
    private val videoPlayer: MediaPlayerControls,
    private val aspectSettingsProvider: AspectsSource,
    private val performanceClass: PerformanceLevelProvider,
    private val recordingSettings: RecordingParams,
    private val playerFactory: EffectRendererPool,
    private val durationExtractor: MediaDurationReader,
    private val audioDurationExtractor: MediaDurationReader,
    private val isTransitionEnabled: Boolean,
    private val trimmingSettings: ProjectFilesFactory,
    private val audioMixer: ThumbCollectorPool,
    private val transitionsLoader: TransitionsLoaderHolder,
    private val transitionCatalog: EditorEffects,
    private val volumeController: EditorController,
    private val isEditorSessionActive: Boolean,
) : EffectsListScaler() {

    /**
     * Copy of the record being trimmed, taken in dispatchState. applyChanges writes the trimmed
     * bounds into it and swaps it into records. It is null outside the trimmer.
     */
    var activeVideoRecordRange: VideoRecordRange? = null
    /**
     * Pooled renderer from playerFactory. It is null until setupPlayer runs and again after
     * onCleared, so every call on it goes through a null-safe call.
     */
    var player: VideoPlayer? = null
    /**
     * Timeline thumbnail loader, created lazily by refreshThumbs and stopped in onCleared.
     */
    var thumbsLoader: ThumbCollectorHandler? = null
    /**
     * Thumb config for the timeline; refreshThumbs returns at once until this is set from outside.
     */
    var thumbsRequest: ThumbRequestParams.ThumbsConfig? = null
    /**
     * Loader for the trimmer strip, created by refreshRangeThumbs and cancelled on leaving the
     * trimmer or in onCleared.
     */
    var rangeThumbsLoader: ThumbCollectorHandler? = null
    var rangeThumbsRequest: ThumbRequestParams.ThumbsConfig? = null
    /**
     * Running background re-encode, if any; interruptExport stops it and clears this field.
     */
    var exportThread: TrimExportThread? = null
    /**
     * Working copy whose bounds applyTrimRange moves. activeVideoRecordRange keeps the old bounds
     * until applyChanges copies these over.
     */
    var trimRange: VideoRecordRange? = null
    /**
     * Index of the checked thumb in thumbsRecords; getActiveRecord also falls back to it when no
     * trim is open.
     */
    var selectedIndex: Int = 0
    /**
     * Playback position minus the selected record's start, taken on entering the trimmer.
     */
    var positionInRecordMs: Long = 0L
    /**
     * Position captured on every dispatchState call, before the mode changes.
     */
    var lastPosition: Long = 0L
    /**
     * Play state remembered at the start of a volume gesture; it is null between gestures.
     */
    var wasPlayingBeforeVolume: Boolean? = null
    /**
     * Attached audio track. The main-thread handler keeps audio in step only while this is set and
     * trackDuration is positive.
     */
    var trackData: TrackData? = null
    /**
     * Latest session save job; it is cancelled before each new one starts.
     */
    var timelineJob: Job? = null
    /**
     * Transition being edited; applyChanges copies its effect into the playlist.
     */
    var transitionTarget: TransitionData? = null
    var isFeatureEnabled = false

    val timelineThumbsMetaEvent = MutableLiveData<SingleEvent<ThumbCollectorThread.ResultVideoThumbsMeta>>()
    val trimmerSetupEvent = MutableLiveData<SingleEvent<TrimmerParams>>()

    /**
     * Committed timeline. Edits write a new VideoPlaylist here rather than changing the list in
     * place, so the playlist mediator reacts.
     */
    val records = MutableLiveData(VideoPlaylist(emptyList(), emptyList(), 0L))

    // Short playlist around the selected transition
    val transitionPreview = MutableLiveData<VideoPlaylist>()

    /**
     * Reorder list shown in the Thumbs mode, built without transitions.
     */
    val thumbsPlaylist = MutableLiveData<VideoPlaylist>()

    /**
     * Only records changes this value. The preview and thumbs playlists only re-point the player
     * and the mapper, so canAddRecords always counts the committed records.
     */
    val playlist: MediatorLiveData<VideoPlaylist> = MediatorLiveData<VideoPlaylist>().apply {
        addSource(records) {
            value = it
            onTimelineChanged(it)
        }
        addSource(transitionPreview) { onTimelineChanged(it) }
        addSource(thumbsPlaylist) { onTimelineChanged(it) }
    }

    /**
     * Record the user tapped; updateTrimVisibility clears it once playback moves well outside it.
     */
    val selectedRecord = MutableLiveData<VideoRecordRange?>(null)

    val playbackPosition = MutableLiveData<Long>()

    /**
     * In this class it is written only at the end of dispatchState, so code inside that method
     * still sees the previous mode.
     */
    val editorState = MutableLiveData<EditorState>(EditorState.Preview())

    val timelineState = MutableLiveData<DurationResult>()

    val playbackStatus = MutableLiveData(PlayState.PAUSED)

    val recordActionEvent = MutableLiveData<SingleEvent<RecordAction>>()
    val saveResultEvent = MutableLiveData<SingleEvent<SaveResult>>()

    val rotation = MutableLiveData<Rotation>()

    // The session's aspect, or the provider's default when the session holds none. Must be set
    // before the init block below reads it.
    private var aspectSettings: AspectSettings =
        editSession.getAspectSettings() ?: aspectSettingsProvider.provide().default

    val aspectOptions: MutableLiveData<List<CheckableData<AspectSettings>>>

    init {
        val available = aspectSettingsProvider.provide().allAspects
        // Marks the option whose class matches the current aspect, or the only option there is.
        // The checked entry holds the current aspectSettings instance rather than the provider's
        // fresh one, so its stored values carry over.
        aspectOptions = MutableLiveData(available.map { settings ->
            val checked = settings.javaClass == aspectSettings.javaClass || available.size == 1
            CheckableData(if (checked) aspectSettings else settings, checked)
        })
    }

    /**
     * Turns each reorder playlist into check marks, with the entry at selectedIndex checked.
     * selectRecordAt rewrites the marks without a new playlist.
     */
    val thumbsRecords = MediatorLiveData<List<CheckableData<VideoRecordRange>>>().apply {
        addSource(thumbsPlaylist) { playlist ->
            value = playlist.videos.mapIndexed { index, record -> CheckableData(record, index == selectedIndex) }
        }
    }

    // Whether the playback position lies inside the selected record
    val isTrimmed = MutableLiveData(true)

    /**
     * Actions are enabled while no record is selected, or while playback is inside the selected
     * record. ADJUST_VOLUME stays enabled in every case, see getSelectedTransitions.
     */
    val transitionSelections = MediatorLiveData<List<CheckableData<TrimmerAction>>>().apply {
        // distinctUntilChanged keeps an equal record from rebuilding the list again.
        addSource(selectedRecord.distinctUntilChanged()) { record ->
            value = getSelectedTransitions(record == null)
        }
        addSource(isTrimmed) { inside ->
            value = getSelectedTransitions(selectedRecord.value == null || inside)
        }
    }

    /**
     * Catalogue with the empty choice first and checked by default; buildTransitionOptions moves
     * the check to the transition being edited.
     */
    val transitionTimeline = MutableLiveData<List<CheckableData<TransitionEffectProvider<EffectDrawable>>>>(
        (listOf(EmptyTransitionProvider() as TransitionEffectProvider<EffectDrawable>) + transitionCatalog.transitions)
            .map { CheckableData(it, it is EmptyTransitionProvider) }
    )

    /**
     * Replay of one with DROP_OLDEST, so tryEmit never fails and a late collector gets only the
     * newest thumbs.
     */
    val thumbsFlow = MutableSharedFlow<Map<ParcelUuid, List<Bitmap>>>(1, 0, BufferOverflow.DROP_OLDEST)
    val rangeThumbsFlow = MutableSharedFlow<List<Bitmap>>(1, 0, BufferOverflow.DROP_OLDEST)

    /**
     * Built from config limits. applyChanges checks the total length against these, and the
     * trimmer caps its view at maxVideoDurationMs.
     */
    val timelineLimits = TrimRule(
            config.maxTotalVideoDurationMs,
            config.minTotalVideoDurationMs,
            config.trimmerMinSourceVideoDurationMs
    )

    /**
     * Becomes false once the committed records reach config.maxMediaSources.
     */
    val canAddRecords: LiveData<Boolean> = playlist.map { it.videos.size < config.maxMediaSources }

    var initialRecords: List<VideoRecordRange> = emptyList()

    /**
     * Preview speed; buildThumbRanges shrinks the timeline thumb window by it, so 2.0 halves the
     * window.
     */
    var playbackSpeed = 1.0

    val timelineThumbsListener = object : ThumbnailCallback {
        override fun onSuccess(map: Map<ParcelUuid, List<Bitmap>>) {
            thumbsFlow.tryEmit(map)
        }

        override fun setListener(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
            timelineThumbsMetaEvent.value = SingleEvent(meta)
            // Assigning playbackPosition its own value re-notifies its observers, so they redraw
            // at the current position with the new meta.
            playbackPosition.value = playbackPosition.value
        }

        override fun onError(error: Throwable) {}
    }

    val trimThumbsListener = object : ThumbnailCallback {
        override fun onSuccess(map: Map<ParcelUuid, List<Bitmap>>) {
            // Only the first entry's bitmaps are used; an empty map gives an empty strip.
            rangeThumbsFlow.tryEmit(map.entries.firstOrNull()?.value ?: emptyList())
        }

        override fun setListener(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
            val trim = trimRange
            val limits = timelineLimits
            // Caps the visible range at the max duration from the trim start. A 2000..70000 trim
            // with a 60000 ms max becomes 2000..62000; without a trim the range is 0..max.
            val trimViewRange = if (trim != null) {
                Range(trim.playFromMs, min(trim.playToMs, trim.playFromMs + limits.maxVideoDurationMs))
            } else {
                Range(0L, limits.maxVideoDurationMs)
            }
            val index = getRecords().indexOfFirst { it.mediaId == activeVideoRecordRange?.mediaId }
            // Reapplies the capped range only while the trimmed record is still in the playlist,
            // pausing afterwards unless playback was running.
            if (index > -1) {
                applyTrimRange(trimViewRange, trimViewRange.lower, playbackStatus.value != PlayState.PLAYING, false)
            }
            val minSourceDurationUs = TimeUnit.MILLISECONDS.toMicros(limits.minItemDurationMs)
            val maxDuration = activeVideoRecordRange?.let { min(it.durationMs, limits.maxVideoDurationMs) } ?: 0L
            val sourceUri = activeVideoRecordRange?.sourceUri ?: Uri.EMPTY
            // The remainder of the last thumb comes from the first range meta, and first() needs
            // at least one entry.
            trimmerSetupEvent.value = SingleEvent(
                TrimmerParams(
                    meta.totalDurationMicroSec,
                    minSourceDurationUs,
                    meta.totalThumbsCount,
                    maxDuration,
                    trimViewRange,
                    meta.durationScreenScaleMicroSec,
                    sourceUri,
                    meta.videoRangesThumbsMeta.first().lastThumbRemainderPart
                )
            )
        }

        override fun onError(error: Throwable) {}
    }

    val timelineMapper = SegmentIndex()

    var trimTolerance: Long = config.selectionToleranceMs

    /**
     * Runs on the main looper, so LiveData is set directly; arg1 carries the position in ms. With
     * an audio track of known length it also seeks the audio player to the matching track
     * position.
     */
    val handler = Handler(Looper.getMainLooper()) { message ->
        val position = message.arg1.toLong()
        playbackPosition.value = position
        updateTrimVisibility(position)
        if (trackData != null && trackDuration > 0L) {
            videoPlayer.seekTo(audioPositionFor(position))
        }
        true
    }

    val playbackListener = object : VideoPlayer.FrameListener {
        override fun onViewportChanged(viewport: SizeInfo) {}

        override fun onDurationsChanged(durationsMs: List<LongRange>) {}

        override fun onError(error: EffectError) {
            val message = "Playback error: $error"
            Log.w(TAG, message, null)
            LoggerHolder.logger?.log(TAG, message)
        }

        override fun onPositionChanged(position: Int) {
            // Drops any position not yet delivered, so only the newest one reaches the main thread
            // when frames come faster than it drains them.
            handler.removeCallbacksAndMessages(null)
            handler.sendMessage(Message.obtain(handler, 0, position, 0))
        }

        override fun onPlayStateChanged(state: PlayState) {}

        override fun onFrame(bitmap: Bitmap) {}
    }

    /**
     * -1 means unknown; only setupPlayer sets it, after reading the restored track's length.
     */
    var trackDuration: Long = -1L

    /**
     * Observed forever from init, so onCleared removes it; each aspect change reloads the timeline
     * thumbs.
     */
    val timelineObserver = Observer<List<CheckableData<AspectSettings>>> { refreshThumbs() }

    init {
        aspectOptions.observeForever(timelineObserver)
        // Starts with all actions enabled, since nothing is selected yet.
        transitionSelections.value = getSelectedTransitions(true)
    }

    /**
     * Reads the stored mode, which dispatchState updates only at its end.
     */
    private val isTrimming
        get() = editorState.value is EditorState.Trimmer

    /**
     * Writes the committed videos and transitions to the session; the callers run it in IO
     * coroutines.
     */
    private fun saveTransitionEffects() {
        val playlist = records.value
        editSession.saveTrimmerSession(playlist?.videos ?: emptyList(), playlist?.transitions ?: emptyList())
    }

    private fun saveVolumeChanges() {
        val originalVolume = volumeController.getPosition()
        val extraVolume = volumeController.getVolume()
        val logMessage = "saveVolumeChanges: original = $originalVolume, additional = $extraVolume"
        Log.d(TAG, logMessage)
        LoggerHolder.logger?.log(TAG, logMessage)
        editSession.setVideoVolume(originalVolume)
        editSession.setAdditionalVolume(extraVolume)
    }

    /**
     * Called for each of the three playlists. The mapper follows it in every case, the player only
     * once initialized. Effects come from the given playlist's own transitions, so the transition
     * preview shows just its one effect and the reorder list shows none.
     */
    private fun onTimelineChanged(state: VideoPlaylist) {
        timelineMapper.setDurations(state.videos)
        val playerHandler = player
        if (playerHandler != null && playerHandler.isInitialized) {
            val stateRecords = state.videos
            playerHandler.setVideoRanges(state.seekPositionMs.toInt(), stateRecords)
            timelineMapper.setDurations(stateRecords)
            if (config.supportsTransitions) {
                val effects = buildOverlayEffects(stateRecords, state.transitions)
                playerHandler.setEffects(toStack(effects))
            }
        }
    }

    // Maps a timeline position to a position inside the attached audio track, looping it
    fun audioPositionFor(position: Long): Long {
        // The shift lines the timeline up with the track. Outside the trimmer it subtracts the
        // summed toDurations() of earlier non-camera records; in the trimmer it adds those of
        // earlier camera records and subtracts the trim start. If earlier non-camera records sum
        // to 3000 and the position is 5000, the result lies 2000 past the track start.
        val active = getActiveRecord()
        val shift = if (active != null) {
            val before = getRecords().takeWhile { it.mediaId != active.mediaId }
            val sameSource = before.filter { record ->
                if (isTrimming) record.type == EditorMode.CAMERA else record.type != EditorMode.CAMERA
            }
            val sourceDuration = sameSource.toDurations().sum()
            if (isTrimming) {
                sourceDuration - (trimRange?.playFromMs?.toInt() ?: 0)
            } else {
                -sourceDuration
            }
        } else {
            0L
        }
        val absolutePosition = shift + position
        val duration = trackDuration
        val trackStart = trackData?.fromMs ?: 0L
        // Positions of at least one track length wrap around. With trackDuration 10000, 25000
        // gives 5000 plus the track start. The handler calls this only when trackDuration is above
        // zero.
        return if (absolutePosition / duration >= 1L) {
            abs(absolutePosition % duration) + trackStart
        } else {
            trackStart + absolutePosition
        }
    }

    fun updateTimelineState() {
        // In the trimmer the timeline shows just the active record with its own length. In preview
        // it shows every record, with -1 as the total.
        val (durations, totalDuration) = if (editorState.value is EditorState.Trimmer) {
            val active = getActiveRecord()
            if (active != null) {
                Pair(listOf(active).toDurations(), active.playToMs - active.playFromMs)
            } else {
                Pair(emptyList(), 0L)
            }
        } else {
            Pair(getRecords().toDurations(), -1L)
        }
        timelineState.value = DurationResult(durations, totalDuration)
    }

    fun pausePlayer() {
        player?.pause()
        videoPlayer.pause()
        playbackStatus.value = PlayState.PAUSED
    }

    /**
     * Commits the current mode's edits and returns to Preview. When saving from Preview, it posts
     * a save result instead.
     */
    fun applyChanges() {
        when (val state = editorState.value) {
            is EditorState.StopState -> {
                // StopState: stores the chosen aspect in the session and goes back to preview.
                applyAspectSettings()
                dispatchState(EditorState.Preview())
            }
            is EditorState.Thumbs -> {
                // Adopts the reordered list. buildTransitionsFor keeps each effect by its left
                // record id, so an effect follows its left record and new pairs get the empty one.
                val options = thumbsRecords.value ?: emptyList()
                selectedRecord.value = options.firstOrNull { it.checked }?.data
                if (selectedRecord.value != null) {
                    seekToSelectedThumb()
                }
                thumbsPlaylist.value?.let { thumbs ->
                    val list = thumbs.videos
                    records.value = VideoPlaylist(list, buildTransitionsFor(list), -1L)
                    scheduleTimelineUpdate()
                    applyAspectFromSelection()
                    refreshThumbs()
                }
                dispatchState(EditorState.Preview())
            }
            is EditorState.Transitions -> {
                val target = transitionTarget
                if (target != null) {
                    val list = getRecords()
                    val transitions = getTransitions().map {
                        // Swaps in the chosen effect only for the pair that starts at the target's
                        // left record.
                        if (it.leftVideoRecordId == target.leftVideoRecordId) it.copy(effectProvider = target.effectProvider) else it
                    }
                    val index = list.indexOfFirst { it.mediaId == target.leftVideoRecordId }
                    // Seeks 500 ms before the cut after the left record. With records of 3000 and
                    // 4000 ms and the first on the left, the offset is 3000 and the seek goes to
                    // 2500.
                    val offset = list.take(index + 1).sumOf { it.playToMs - it.playFromMs }
                    records.value = VideoPlaylist(list, transitions, offset - 500L)
                    scheduleTimelineUpdate()
                }
                dispatchState(EditorState.Preview())
            }
            is EditorState.Trimmer -> {
                // Both copies are set in dispatchState on entering the trimmer; a missing one
                // throws.
                val newRange = trimRange ?: throw IllegalStateException("New trim range must exist!")
                val rangeToSave = activeVideoRecordRange
                    ?: throw IllegalStateException("VideoRecordRage to save must exist!")
                // Writes the trimmed bounds and rotation into the copy, then swaps it in by
                // mediaId. An id no longer in the list leaves records unchanged.
                rangeToSave.playFromMs = newRange.playFromMs
                rangeToSave.playToMs = newRange.playToMs
                rangeToSave.rotation = newRange.rotation
                val index = getRecords().indexOfFirst { it.mediaId == rangeToSave.mediaId }
                if (index > -1) {
                    replaceRecordItem(index, rangeToSave)
                }
                scheduleTimelineUpdate()
                dispatchState(EditorState.Preview())
            }
            else -> {
                // Save path: the total length must fall within the limits, widened by the
                // tolerance.
                val totalDuration = getRecords().totalDurationMs()
                // Tolerance of about one frame
                val tolerance = 33L
                val minDuration = timelineLimits.minVideoDurationMs - tolerance
                val maxDuration = timelineLimits.maxVideoDurationMs + tolerance
                // 1 means within range, 2 too short, 3 too long. With a 3000 ms minimum, a 2980 ms
                // total passes because the floor is 2967.
                val status = when {
                    totalDuration in minDuration..maxDuration -> 1
                    totalDuration < minDuration -> 2
                    else -> 3
                }
                val event: SingleEvent<SaveResult> = if (status == 1) {
                    val duration = getRecords().sumOf { it.playToMs - it.playFromMs }
                    // A false return from setVideoDuration is reported as NoSpaceLeftException.
                    if (editSession.setVideoDuration(duration, 1.0F)) {
                        pausePlayer()
                        interruptExport(false)
                        // On weaker devices, records above the pixel limit are re-encoded on
                        // TrimExportThread first. Otherwise the session is saved here and Success
                        // is posted.
                        val isLowPerformance = performanceClass.getPerformanceLevel() < PerformanceLevel.PERF_C3_MEDIUM
                        val hasHighRes = getRecords().any { isHighRes(it) }
                        if (isLowPerformance && hasHighRes) {
                            val thread = TrimExportThread()
                            thread.start()
                            exportThread = thread
                        } else {
                            viewModelScope.launch(Dispatchers.IO) {
                                saveVolumeChanges()
                                saveTransitionEffects()
                            }
                            editSession.saveEditorSession(getRecords())
                            saveResultEvent.postValue(SingleEvent(SaveResult.Success(getRecords(), trackData)))
                        }
                        // Cancelled is set right away. The Success posted above, or the thread's
                        // later result, reaches observers after it.
                        SingleEvent(SaveResult.Cancelled)
                    } else {
                        SingleEvent(SaveResult.Failure(NoSpaceLeftException()))
                    }
                } else if (status == 2) {
                    SingleEvent(SaveResult.Failure(NotEnoughDurationException()))
                } else {
                    SingleEvent(SaveResult.Failure(OutOfRangeDurationException()))
                }
                saveResultEvent.value = event
            }
        }
    }

    fun resumePlayer() {
        // Unlike pausePlayer, this does not touch videoPlayer.
        player?.play(true)
        playbackStatus.value = PlayState.PLAYING
    }

    fun setupPlayer(surfaceController: SurfaceHolder, previousTrack: TrackData?) {
        // Sizes the preview from the device's preview resolution and the current aspect, then
        // takes a player of that size from the pool. volumeController.prepare() runs before its
        // levels are read.
        val layer = deviceConfigProvider.getPreviewResolution()
        val ratio = aspectSettings.aspectRatio
        val size = previewSizeProvider.sizeFor(layer, ratio)
        val createdPlayer = playerFactory.acquire(size)
        this.player = createdPlayer
        volumeController.prepare()
        if (createdPlayer.isInitialized) {
            val currentVolume = volumeController.getPosition()
            val extraVolume = volumeController.getVolume()
            player?.setVolume(currentVolume)
            // The player gets the records scaled by the extra volume, starting at the last known
            // position.
            val normalizedTimeline = EffectsListScaler.scaleEffects(getRecords(), extraVolume)
            player?.setVideoRanges(playbackPosition.value?.toInt() ?: 0, normalizedTimeline)
            createdPlayer.setSurface(surfaceController)
            createdPlayer.setCallback(playbackListener)
            createdPlayer.setEffects(toStack(buildOverlayEffects(getRecords(), getTransitions())))
            // Restores an audio track. Its length is end minus start when it has an end time,
            // otherwise the file's length. A read failure leaves trackDuration at -1, so the
            // handler never seeks the audio.
            if (previousTrack != null) {
                trackData = previousTrack
                val duration: Long? = try {
                    if (previousTrack.hasEndTime) {
                        previousTrack.toMs - previousTrack.fromMs
                    } else {
                        durationExtractor.getPathDurationMillis(previousTrack.localUri.toFile().path)
                    }
                } catch (e: IllegalArgumentException) {
                    logDurationError(e)
                    null
                } catch (e: IOException) {
                    logDurationError(e)
                    null
                }
                if (duration != null) {
                    trackDuration = duration
                    videoPlayer.setDataSource(previousTrack.localUri)
                    videoPlayer.seekTo(playbackPosition.value ?: 0L)
                }
            }
            dispatchState(EditorState.Preview())
        } else {
            Log.w(TAG, "Player error: Player is not prepared", null)
            LoggerHolder.logger?.log(TAG, "Player error: Player is not prepared")
        }
    }

    private fun logDurationError(error: Exception) {
        val message = "DurationExtractor exception: ${error.message}"
        Log.w(TAG, message, null)
        LoggerHolder.logger?.log(TAG, message)
    }

    fun seekToSelectedThumb() {
        val options = thumbsRecords.value ?: emptyList()
        // Seeks one ms past all records before the checked one. If the third is checked after
        // records of 2000 and 3000 ms, the seek goes to 5001; with nothing checked it goes to the
        // total plus one.
        val offset = options.takeWhile { !it.checked }.sumOf { it.data.playToMs - it.data.playFromMs }
        player?.seek(offset.toInt() + 1, false)
    }

    fun selectAspect(aspect: AspectSettings) {
        val options = aspectOptions.value ?: emptyList()
        val checkedIndex = options.indexOfFirst { it.checked }
        val newIndex = options.indexOfFirst { it.data.javaClass == aspect.javaClass }
        // Rebuilds the options when the checked entry changes, and always for Original so that it
        // gets the current records. Entries come fresh from the provider; if the aspect matches no
        // option and there are several, none ends up checked.
        if (checkedIndex != newIndex || aspect is EditorAspectSettings.Original) {
            val available = aspectSettingsProvider.provide().allAspects
            aspectOptions.value = available.mapIndexed { index, settings ->
                val checked = index == newIndex || available.size == 1
                if (checked && settings is EditorAspectSettings.Original) {
                    settings.setVideoRanges(getRecords())
                }
                CheckableData(settings, checked)
            }
        }
    }

    /**
     * Saves the committed timeline to the session off the main thread, cancelling the previous
     * save job first.
     */
    fun scheduleTimelineUpdate() {
        timelineJob?.cancel()
        timelineJob = viewModelScope.launch(Dispatchers.IO) {
            saveTransitionEffects()
        }
    }

    /**
     * Stores the records scaled by value and hands them to the player with -1 as the position. The
     * write to records also re-runs onTimelineChanged through the playlist.
     */
    fun setVolume(value: Float) {
        val state = records.value ?: return
        val scaled = EffectsListScaler.scaleEffects(state.videos, value)
        records.value = state.copy(videos = scaled)
        player?.setVideoRanges(-1, scaled)
        volumeController.setVolume(value)
    }

    /**
     * Mode switch. The branches read isTrimming and editorState before the new state is stored at
     * the end, so they see the mode being left.
     */
    fun dispatchState(state: EditorState) {
        var newState = state
        lastPosition = playbackPosition.value ?: 0L
        when (state) {
            is EditorState.Trimmer -> {
                val record = state.recordToTrim
                // Works on copies, so trimmer edits leave the committed records alone until
                // applyChanges. A record no longer in the list leaves both copies null and the
                // player untouched.
                val active = getRecords().firstOrNull { it.mediaId == record.mediaId }?.copy()
                activeVideoRecordRange = active
                val trim = active?.copy()
                trimRange = trim
                rotation.value = trim?.rotation
                selectedRecord.value = record
                val offset = sumBefore(getRecords(), record.mediaId)
                // With playback at 7000 and 5000 ms of earlier records, this gives 2000 into the
                // record.
                positionInRecordMs = playbackPosition.value?.let { it - offset } ?: 0L
                val indexed = getRecords().withIndex().firstOrNull { it.value.mediaId == activeVideoRecordRange?.mediaId }
                if (indexed != null) {
                    // The player plays only this record, without effects, from position 0.
                    player?.setVideoRanges(0, listOf(indexed.value))
                    player?.setEffects(EffectStack())
                    resumePlayer()
                    refreshRangeThumbs()
                }
            }
            is EditorState.Preview -> {
                // Leaving the trimmer: stops the range thumbs, gives the player the full list and
                // its transitions back, and seeks to the selected record's start plus offsetMs.
                if (isTrimming) {
                    rangeThumbsLoader?.cancelAndInterrupt()
                    rangeThumbsLoader = null
                    val offset = state.offsetMs
                    val list = getRecords()
                    val position = selectedRecord.value?.let { getRecordStartOffset(offset, it) } ?: -1L
                    player?.setVideoRanges(position.toInt(), list)
                    player?.setEffects(toStack(buildOverlayEffects(list, buildTransitionsFor(list))))
                    selectedRecord.value?.let {
                        player?.seek(getRecordStartOffset(offset, it).toInt(), true)
                    }
                    // Goes through the listener, so the handler updates playbackPosition and the
                    // visibility check as it does for a real frame; with no selected record it
                    // sends -1.
                    playbackListener.onPositionChanged(position.toInt())
                    activeVideoRecordRange = null
                    trimRange = null
                }
                pausePlayer()
                val aspectVisibility = (aspectOptions.value?.size ?: 0) > 1
                // The aspect picker shows only with more than one option; the passed
                // aspectVisibility is replaced.
                newState = EditorState.Preview(state.offsetMs, aspectVisibility)
            }
            is EditorState.StopState -> pausePlayer()
            is EditorState.Thumbs -> {
                // Copies the videos into the reorder list without transitions, which thumbsRecords
                // maps to checks.
                records.value?.let {
                    thumbsPlaylist.value = VideoPlaylist(it.videos, emptyList())
                }
                val position = getRecordStartOffset(0L, state.selectedRange)
                player?.seek(position.toInt(), true)
                pausePlayer()
            }
            is EditorState.Transitions -> {
                transitionTarget = state.selectedTransition
                transitionTimeline.value = buildTransitionOptions(state.selectedTransition.effectProvider)
                val target = transitionTarget
                if (target != null) {
                    val from = records.value?.videos?.firstOrNull { it.mediaId == target.leftVideoRecordId }
                    if (from != null) {
                        // A 1000..6000 record gives a tail of 4750..6000. A 5000..5800 record
                        // keeps all of itself, because max picks playFromMs.
                        val fromEnd = from.playToMs
                        // Last part of the outgoing record, at most 1250 ms
                        val fromTail = from.copy(playFromMs = max(fromEnd - 1250L, fromEnd - (fromEnd - from.playFromMs)))
                        val to = records.value?.videos?.firstOrNull { it.mediaId == target.rightVideoRecordId }
                        if (to != null) {
                            // A 0..800 incoming record stays 0..800; a 0..4000 record becomes
                            // 0..1250.
                            val toStart = to.playFromMs
                            // First part of the incoming record, at most 1250 ms
                            val toHead = to.copy(playToMs = min(1250L + toStart, toStart + (to.playToMs - toStart)))
                            transitionPreview.value = VideoPlaylist(listOf(fromTail, toHead), listOf(target), -1L)
                        }
                    }
                }
                // Plays the preview for a real effect and pauses for the no-op one.
                if (state.selectedTransition.effectProvider.clazz != NoOpEffectDrawable::class.java) {
                    resumePlayer()
                } else {
                    pausePlayer()
                }
            }
        }
        editorState.value = newState
        // Timeline lengths depend on the new mode, so this runs after storing it.
        updateTimelineState()
    }

    /**
     * With notify set, observers get a stopped failure. The thread's interrupt marks both the
     * thread and its task as cancelled.
     */
    fun interruptExport(notify: Boolean) {
        if (notify) {
            saveResultEvent.value = SingleEvent(SaveResult.Failure(StoppedTrimmerTaskException()))
        }
        exportThread?.interrupt()
        exportThread = null
    }

    /**
     * Returns whether the check moved; the seek runs either way. selectedIndex is set even when
     * the index matches no entry.
     */
    fun selectRecordAt(index: Int): Boolean {
        selectedIndex = index
        val options = thumbsRecords.value ?: emptyList()
        val checkedIndex = options.indexOfFirst { it.checked }
        val changed = index != checkedIndex
        if (changed) {
            thumbsRecords.value = options.mapIndexed { i, option -> option.copy(checked = i == index) }
        }
        seekToSelectedThumb()
        return changed
    }

    /**
     * Replaces the record by mediaId. An unknown record changes nothing, but the save and the
     * timeline refresh still run.
     */
    fun replaceRecord(r: VideoRecordRange) {
        getRecords().indexOfFirst { it.mediaId == r.mediaId }.let {
            if (it > -1) replaceRecordItem(it, r)
        }
        scheduleTimelineUpdate()
        updateTimelineState()
    }

    fun applyAspectFromSelection() {
        // Re-selects the checked aspect and stores it in the session, unless the mode is
        // StopState.
        val checked = (aspectOptions.value ?: emptyList()).firstOrNull { it.checked } ?: return
        selectAspect(checked.data)
        if (editorState.value !is EditorState.StopState) {
            applyAspectSettings()
        }
    }

    fun refreshThumbs() {
        // Needs thumbsRequest, and the loader thread is created once and reused. First frames are
        // collected only for new params, and visible ranges are requested only in Preview.
        val request = thumbsRequest ?: return
        if (thumbsLoader == null) {
            thumbsLoader = ThumbCollectorThread(
                context,
                ThumbCollectorHandler2(timelineThumbsListener)
            ).getHandler() as ThumbCollectorHandler
        }
        val sources = getRecords().map {
            // Each source asks for its whole file, not just its played part.
            ThumbRequestParams.ThumbVideoRequestParams(it.mediaId, it.sourceUri, LongRange(0L, it.durationMs))
        }
        val params = ThumbRequestParams(request, sources)
        // The collection starts only when requestParams returns true (new params).
        if (thumbsLoader?.requestParams(params) ?: false) {
            thumbsLoader?.let { ThumbCollectorHandler.collectFirstFramesNow(it) }
        }
        if (editorState.value is EditorState.Preview) {
            val position = playbackPosition.value ?: 0L
            thumbsRequest?.let { current ->
                val ranges = buildThumbRanges(position, current, getRecords(), false)
                thumbsLoader?.requestRanges(ranges)
            }
        }
    }

    /**
     * aspectSettings set to true keeps the player's ranges; lastPlayerState set to true pauses
     * after the seek.
     */
    fun applyTrimRange(selectedTime: Range<Long>, newPosition: Long, lastPlayerState: Boolean, aspectSettings: Boolean) {
        val trim = trimRange?.copy(
                playFromMs = selectedTime.lower,
                playToMs = selectedTime.upper
        )
        trimRange = trim

        // The seek is relative to the trim start: position 5000 with a trim from 2000 seeks to
        // 3000. Without a trim it seeks to the position itself.
        val newSeekPosition = newPosition.toInt() - (trim?.playFromMs?.toInt() ?: 0)
        if (!aspectSettings && trim != null) {
            player?.setVideoRanges(newSeekPosition, listOf(trim))
        }
        player?.seek(newSeekPosition, false)
        if (lastPlayerState) pausePlayer()
        updateRangeThumbs(newPosition)
        updateTimelineState()
    }

    fun refreshRangeThumbs() {
        // The loader is created before the request check, so it exists even when no request is
        // set. The sources are the trim copy when a trim is open, otherwise every record.
        if (rangeThumbsLoader == null) {
            rangeThumbsLoader = ThumbCollectorThread(
                context,
                ThumbCollectorHandler2(trimThumbsListener)
            ).getHandler() as ThumbCollectorHandler
        }
        val request = rangeThumbsRequest ?: return
        val trim = trimRange
        val sources = (if (trim != null) listOf(trim) else getRecords()).map {
            ThumbRequestParams.ThumbVideoRequestParams(it.mediaId, it.sourceUri, LongRange(0L, it.durationMs))
        }
        val params = ThumbRequestParams(request, sources)
        if (rangeThumbsLoader?.requestParams(params) ?: false) {
            rangeThumbsLoader?.let { ThumbCollectorHandler.collectFirstFramesNow(it) }
        }
        if (isTrimming) {
            updateRangeThumbs(playbackPosition.value ?: 0L)
        }
    }

    /**
     * The trackData parameter shadows the property of that name and holds a record here.
     * Transitions are rebuilt for the new list, and the selected record is kept in step.
     */
    fun replaceRecordItem(index: Int, trackData: VideoRecordRange) {
        val list = getRecords().toMutableList()
        list[index] = trackData
        this.records.value = VideoPlaylist(list, buildTransitionsFor(list), -1L)
        if (selectedRecord.value?.mediaId == trackData.mediaId) {
            selectedRecord.value = trackData
        }
    }

    fun applyAspectSettings() {
        // Needs one checked option, since first throws otherwise. aspectSettings is read back from
        // the session, falling back to the default.
        val checked = (aspectOptions.value ?: emptyList()).first { it.checked }
        val aspect = checked.data
        editSession.setAspectSettings(aspect)
        aspectSettings = editSession.getAspectSettings() ?: aspectSettingsProvider.provide().default
    }

    fun buildTransitionsFor(records: List<VideoRecordRange>): List<TransitionData> {
        // One entry per adjacent pair, so n records give n-1 transitions and fewer than two give
        // none. The effect is taken from the current transition with the same left record.
        if (!config.supportsTransitions) return emptyList()
        val current = this.records.value?.transitions ?: emptyList()
        return records.windowed(2, 1, false).map { pair ->
            val from = pair[0]
            val to = pair[1]
            val existing = current.firstOrNull { it.leftVideoRecordId == from.mediaId }
            // Transitions need both neighbours longer than 500 ms
            val enabled = from.playToMs - from.playFromMs > 500L && to.playToMs - to.playFromMs > 500L
            // A 400 ms record next to a 3000 ms one gives a disabled pair.
            TransitionData(from.mediaId, to.mediaId, enabled, existing?.effectProvider ?: EmptyTransitionProvider() as TransitionEffectProvider<EffectDrawable>)
        }
    }

    fun updateTrimVisibility(newPosition: Long) {
        // Within half of trimTolerance of the selected record, isTrimmed says whether the position
        // lies inside it; further away the selection is dropped. With tolerance 200 and a record
        // at 4000..9000, 3950 gives false and 3800 clears the selection.
        val selected = selectedRecord.value ?: return
        val startMs = sumBefore(getRecords(), selected.mediaId)
        val endMs = selected.playToMs - selected.playFromMs + startMs
        val inRange = trimTolerance / 2
        if (startMs <= inRange + newPosition && endMs >= newPosition - inRange) {
            isTrimmed.value = startMs <= newPosition && newPosition <= endMs
        } else {
            selectedRecord.value = null
        }
    }

    fun cleanUpEditor() {
        // The session, movies directory, aspect and mixer are cleared only when no editor session
        // stays active. Speed and volume are reset to -1 in every case.
        if (!isEditorSessionActive) {
            volumeController.reset()
            editSession.clearEditorSession()
            editSession.clearMoviesDirectory()
            editSession.setAspectSettings(null)
            audioMixer.releaseAll()
        }
        volumeController.setSpeed(-1F)
        volumeController.setVolume(-1F)
    }

    fun getSelectedTransitions(enabled: Boolean): ArrayList<CheckableData<TrimmerAction>> {
        // Actions come from transitionsLoader, based on whether the records have editable ranges.
        // ADJUST_VOLUME is enabled even when the rest are not.
        val flag = getRecords().hasEditableRanges()
        return transitionsLoader.actions(flag).mapTo(ArrayList()) {
            CheckableData(it, enabled || it == TrimmerAction.ADJUST_VOLUME)
        }
    }

    override fun onCleared() {
        // Removes the forever observer, returns the player to the pool, and stops both thumb
        // loaders and any export without notifying.
        super.onCleared()
        aspectOptions.removeObserver(timelineObserver)
        // The player is the pool's: it goes back for the next screen.
        player?.let { playerFactory.release(it) }
        player = null
        thumbsLoader?.cancelAndInterrupt()
        thumbsLoader = null
        rangeThumbsLoader?.cancelAndInterrupt()
        rangeThumbsLoader = null
        interruptExport(false)
    }

    fun buildTransitionOptions(
        transition: TransitionEffectProvider<EffectDrawable>
    ): ArrayList<CheckableData<TransitionEffectProvider<EffectDrawable>>> {
        // Checks the catalogue entry with the same drawable class as the given transition.
        return (transitionTimeline.value ?: emptyList()).mapTo(ArrayList()) {
            CheckableData(it.data, it.data.clazz == transition.clazz)
        }
    }

    /**
     * An open trim wins; otherwise the record at selectedIndex, or null when the index is out of
     * range.
     */
    fun getActiveRecord() = trimRange ?: getRecords().getOrNull(selectedIndex)

    fun getRecordStartOffset(recordStartMs: Long, track: VideoRecordRange): Long {
        // Start of the record on the timeline plus recordStartMs, one ms past the boundary for
        // every record but the first. After 4000 ms of records it gives 4001 plus recordStartMs.
        val recordsBefore = sumBefore(getRecords(), track.mediaId)
        return (if (recordsBefore != 0L) 1L + recordsBefore else 0L) + recordStartMs
    }

    fun buildThumbRanges(
        position: Long,
        request: ThumbRequestParams.ThumbsConfig,
        tracks: List<VideoRecordRange>,
        trimming: Boolean
    ): ArrayList<LongRange> {
        // Returns one range per track, in the track's own ms, clipped to a window around position;
        // tracks outside the window get LongRange.EMPTY. Outside the trimmer the window scales
        // with 1/playbackSpeed and the ranges add playFromMs; in the trimmer tracks count with
        // their full duration.
        val durationMultiplier = if (!trimming) 1.0 / playbackSpeed else 1.0
        val visibleDuration = ceil(request.maxTotalDurationMs * durationMultiplier).toLong()
        // Load thumbs for at least a minute around the position
        val halfWindow = ((if (visibleDuration < 60000L) 60000L else visibleDuration) * 1.5F).roundToLong()
        val start = position - halfWindow
        val end = position + halfWindow
        var trackStartTime = 0L
        return tracks.mapTo(ArrayList()) {
            var trackEnd = if (trimming) it.durationMs else it.playToMs - it.playFromMs + trackStartTime
            val range = if (trackEnd >= start && trackStartTime <= end) {
                val recordOffset = (if (start < trackStartTime) trackStartTime else start) - trackStartTime
                if (end <= trackEnd) {
                    trackEnd = end
                }
                val recordEnd = trackEnd - trackStartTime
                val startOffset = if (trimming) 0L else it.playFromMs
                LongRange(recordOffset + startOffset, recordEnd + startOffset)
            } else {
                LongRange.EMPTY
            }
            // The timeline start advances by the played length in both modes.
            trackStartTime += it.playToMs - it.playFromMs
            range
        }
    }

    fun handleVolumeChanges(wasChanging: Boolean) {
        val message = "handleVolumeChanges. User is changing = $wasChanging"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        // Called at gesture start and end. The first call records whether playback ran, the player
        // pauses while the value changes, and at the end playback resumes only if it ran before.
        if (wasPlayingBeforeVolume == null) {
            wasPlayingBeforeVolume = playbackStatus.value == PlayState.PLAYING
        }
        if (wasChanging) {
            pausePlayer()
        } else {
            if (wasPlayingBeforeVolume == true) {
                viewModelScope.launch(Dispatchers.Main) {
                    resumePlayer()
                }
            }
            wasPlayingBeforeVolume = null
        }
    }

    fun isHighRes(track: VideoRecordRange): Boolean {
        val metadata = VideoMetadataReader.Factory.create(context, track.sourceUri)
        // Reads the dimensions from the file; unreadable metadata counts as 0 by 0 and is not
        // high-res.
        val (width, height) = metadata?.use { Pair(it.getWidth(), it.getHeight()) } ?: Pair(0, 0)
        return height * width > 1166400
    }

    fun updateRangeThumbs(position: Long) {
        val request = rangeThumbsRequest ?: return
        // With no open trim the list of ranges is empty.
        val ranges = buildThumbRanges(position, request, listOfNotNull(trimRange), true)
        rangeThumbsLoader?.requestRanges(ranges)
    }

    fun getTransitions() = records.value?.transitions ?: emptyList()

    fun getRecords() = records.value?.videos ?: emptyList()

    /**
     * Re-encodes the large records off the main thread, then saves the session and posts the
     * result unless interrupted.
     */
    inner class TrimExportThread : Thread() {

        // Read on the worker thread and set from interrupt on the calling thread.
        @Volatile
        var cancelled = false
        var trimmer: VideoExportTask? = null

        // Each record gets its own VideoExportTask, EGL context and output file, and comes back as
        // a new record spanning the whole trimmed file.
        fun trimRecords(records: ArrayList<Pair<VideoRecordRange, File>>): ArrayList<VideoRecordRange> {
            val trimmed = records.map { (source, output) ->
                if (cancelled) throw InterruptedException()
                val task = VideoExportTask(context, mediaProvider, audioDurationExtractor)
                trimmer = task
                val ranges = listOf(source)
                val aspect = EditorAspectSettings.Original()
                aspect.setVideoRanges(listOf(source))
                val layer = deviceConfigProvider.getPreviewResolution()
                val size = previewSizeProvider.sizeFor(layer, aspect.aspectRatio)
                val requests = listOf(VideoExportTask.ExportRequest(ranges, output, size))
                val results = ArrayList<VideoRecordRange>(requests.size)
                // Released before each explicit throw below and after the request loop.
                val eglCore = EglCore(null, 2)
                for (request in requests) {
                    if (task.cancelled) {
                        eglCore.release()
                        throw VETaskException("Canceled", null)
                    }
                    val outputSize = request.size
                    val outputPath = request.outputFile.absolutePath
                    val segments = request.clips
                    val renderer = EncoderGate()
                    GlUtils.trace("Prepare GL in Export Thread")
                    val audioConfig = if (request.hasAudio) {
                        AudioEncodeData(Uri.EMPTY, emptyList())
                    } else {
                        AudioEncodeData(Uri.EMPTY, listOf(AudioInput.Unset()))
                    }
                    val encoder = try {
                        val mixer = AudioEncoderFactory(audioConfig.sources)
                        val format = RecordingParams.selectVideoFormat(outputSize, request.flipped, 1.0F, false, false)
                        MuxerWrapper(
                            null, mixer, outputPath, audioConfig, renderer, 0L, 1.0F, format, outputSize,
                            request.flipped
                        ).also { it.prepare() }
                    } catch (e: Exception) {
                        eglCore.release()
                        Log.w(EXPORT_TAG, "Cannot trim video", e)
                        LoggerHolder.logger?.log(EXPORT_TAG, "Cannot trim video")
                        throw VETaskException("Cannot trim video!", e)
                    }
                    // The encoder's input surface becomes the EGL window surface that frames are
                    // drawn into.
                    val inputSurface = synchronized(encoder) { encoder.videoEncoder.surface!! }
                    val windowSurface = SurfaceOutput(eglCore, inputSurface, true)
                    encoder.startRecording()
                    windowSurface.makeCurrent()
                    // Plain 2D drawing: no culling, depth test or blending, and the viewport
                    // covers the full output.
                    GLES20.glDisable(GLES20.GL_CULL_FACE)
                    GLES20.glDisable(GLES20.GL_DEPTH_TEST)
                    GLES20.glDisable(GLES20.GL_BLEND)
                    GLES20.glViewport(0, 0, outputSize.width, outputSize.height)
                    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F)
                    val drawer = GLEffectsDrawer(
                        outputSize.width, outputSize.height, SegmentIndex(), null, ArrayList(), emptyList(), false
                    )
                    Log.d(EXPORT_TAG, "Trimming video...")
                    LoggerHolder.logger?.log(EXPORT_TAG, "Trimming video...")
                    // Each segment starts where the previous one ended on the output timeline.
                    var offsetNs = 0L
                    for (range in segments) {
                        if (task.cancelled) {
                            encoder.stopRecording()
                            encoder.waitForFinish()
                            eglCore.release()
                            drawer.release()
                            windowSurface.release()
                            throw VETaskException("Canceled", null)
                        }
                        val uri = range.sourceUri
                        val startNs = range.playFromMs * 1000000L
                        val endNs = range.playToMs * 1000000L
                        val segmentContext = task.context
                        val processor = SegmentProcessor(
                            segmentContext, task.decoderFactory, offsetNs, startNs, endNs, audioConfig, uri, encoder,
                            windowSurface, renderer, drawer, outputSize, range.rotation, range.drawParams
                        )
                        try {
                            // Audio is cut to the segment's bounds, given as rational seconds. A
                            // failure is printed and falls through to the silent buffer.
                            if (processor.audioConfig != null) {
                                processor.audioBuffer = AudioTrimmer.trimAudio(
                                    segmentContext,
                                    uri,
                                    AudioTrimmer.OutputMode.NORMALIZED,
                                    Rational(startNs, TimeUnit.SECONDS.toNanos(1L)),
                                    Rational(endNs, TimeUnit.SECONDS.toNanos(1L))
                                )?.byteBuffer
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (processor.audioBuffer == null) {
                            // Silent 48 kHz stereo 16-bit buffer with a small reserve
                            val seconds = (processor.endNs - processor.startNs) / TimeUnit.SECONDS.toNanos(1L).toDouble()
                            // Two seconds give 384000 bytes, reserved up to 387840, kept even.
                            val bytes = Math.round(seconds * 2.0 * 48000 * 2.0)
                            val reserved = Math.round((bytes - bytes % 2L) * 1.01)
                            processor.audioBuffer = ByteBuffer.allocateDirect((reserved - reserved % 2L).toInt())
                                .order(ByteOrder.nativeOrder())
                        }
                        val decoder = processor.mediaProvider.create(
                            processor.context,
                            processor.sourceUri,
                            FrameDecoder(processor.decoderListener),
                            processor.decoderOptions
                        )
                        processor.decoder = decoder
                        // The decoder is seeked in microseconds and must report status 1 with no
                        // decode failure; otherwise firstFrameNs is cleared and the segment fails
                        // below.
                        decoder.seekTo(processor.startNs / 1000L)
                        val status = decoder.getCurrentPosition()
                        decoder.clear()
                        if (status != 1 || processor.decodeFailed) {
                            Log.e(EXPORT_TAG, "Cannot trim video: unable to decode!", null)
                            LoggerHolder.logger?.log(EXPORT_TAG, "Cannot trim video: unable to decode!")
                            processor.firstFrameNs = null
                        }
                        val textures = processor.yuvTextures
                        // Frees the YUV textures after each segment.
                        GLES20.glDeleteTextures(textures.size, textures, 0)
                        GlUtils.checkGlError("Clear YUV Textures")
                        val firstFrame = processor.firstFrameNs
                        val segmentDuration = if (firstFrame == null) {
                            null
                        } else {
                            // Last frame time minus first, plus one frame period. Frames from 0 to
                            // 1966666666 ns at 30 fps give about 2 s.
                            processor.lastFrameNs - firstFrame + TimeUnit.SECONDS.toNanos(1L) / processor.frameRate
                        }
                        // No decoded frame: stops the encoder and frees the GL objects, then
                        // throws.
                        if (segmentDuration == null) {
                            encoder.stopRecording()
                            encoder.waitForFinish()
                            windowSurface.release()
                            drawer.release()
                            eglCore.release()
                            throw VETaskException("Could not process video = $uri", null)
                        }
                        offsetNs += segmentDuration
                    }
                    // The encoder is drained before the output file is read back.
                    encoder.stopRecording()
                    encoder.waitForFinish()
                    val message = "Trim completed successfully. Video = $outputPath"
                    Log.d(EXPORT_TAG, message)
                    LoggerHolder.logger?.log(EXPORT_TAG, message)
                    windowSurface.release()
                    drawer.release()
                    val trimmedRange = try {
                        val uri = Uri.fromFile(File(outputPath))
                        // The duration is read from the written file, and 0..duration becomes the
                        // play span.
                        val duration = task.metadataReader.getUriDurationMillis(task.context, uri, null)
                        // The trimmed clip keeps its source's id: run() swaps it in for the
                        // record with the same id.
                        VideoRecordRange(
                            segments.first().mediaId,
                            duration,
                            1.0F,
                            uri,
                            "video/mp4",
                            0L,
                            duration,
                            Rotation.ROTATION_0,
                            KoinJavaComponent.get(VideoDrawParams::class.java, null, null),
                            EditorMode.GALLERY,
                            null,
                            false,
                            Uri.EMPTY,
                            1.0F,
                            true
                        )
                    } catch (e: IOException) {
                        eglCore.release()
                        throw durationError(outputPath, e)
                    } catch (e: IllegalArgumentException) {
                        eglCore.release()
                        throw durationError(outputPath, e)
                    }
                    results.add(trimmedRange)
                }
                eglCore.release()
                results
            }
            return trimmed.flatMapTo(ArrayList()) { it }
        }

        // Logs the error and returns the exception for the caller to throw.
        private fun durationError(path: String, error: Exception): VETaskException {
            val message = "Cannot extract video duration from = $path"
            Log.w(EXPORT_TAG, message, error)
            LoggerHolder.logger?.log(EXPORT_TAG, message)
            return VETaskException("Cannot extract video duration!", error)
        }

        override fun interrupt() {
            // Flags this thread and its current task before the normal interrupt, so both loops
            // see the cancel.
            cancelled = true
            trimmer?.cancelled = true
            super.interrupt()
        }

        override fun run() {
            val session = editSession
            // Picks the high-res records and names each output by date and hash code inside the
            // project's video directory. It then trims and saves them and swaps them in by
            // mediaId.
            val toTrim = getRecords().filter { isHighRes(it) }.mapTo(ArrayList()) {
                val fileName = MediaFileNameHelper().formatCurrentDate() + "_" + it.hashCode() + ".mp4"
                val uri = draftManager.createProjectFiles(null).videoFile.toUri()
                    .buildUpon()
                    .appendPath(fileName)
                    .build()
                Pair(it, uri.toFile())
            }
            // Any failure, a cancel included, becomes Failure(null).
            val state: SaveResult = runCatching {
                trimRecords(toTrim).map {
                    session.saveVideo(it)
                }.let { modified ->
                    getRecords().map { source ->
                        modified.firstOrNull { it.mediaId == source.mediaId } ?: source
                    }
                }
            }.fold(
                    onSuccess = {
                        viewModelScope.launch(Dispatchers.IO) {
                            saveVolumeChanges()
                            saveTransitionEffects()
                        }
                        session.saveEditorSession(it)
                        SaveResult.Success(it, trackData)
                    },
                    onFailure = {
                        SaveResult.Failure(null)
                    }
            )
            // The output files are deleted after saveVideo has run, whatever the outcome.
            toTrim.forEach { it.second.delete() }
            // A cancelled run posts nothing; interruptExport(true) sends the failure instead.
            if (!cancelled) saveResultEvent.postValue(SingleEvent(state))
        }

    }

    /**
     * Modes of the screen; in this class they change only through dispatchState.
     */
    sealed class EditorState {

        /**
         * offsetMs shifts the seek into the selected record when leaving the trimmer.
         */
        data class Preview(
                val offsetMs: Long = 0L,
                val aspectVisibility: Boolean = false
        ) : EditorState()

        data class Trimmer(
                val recordToTrim: VideoRecordRange
        ) : EditorState()

        data class Thumbs(
                val selectedRange: VideoRecordRange
        ) : EditorState()

        data class Transitions(
                val selectedTransition: TransitionData
        ) : EditorState()

        object StopState : EditorState()
    }

    /**
     * Result on saveResultEvent: Cancelled is sent once a save has begun, and Success carries the
     * saved records and the audio track.
     */
    sealed class SaveResult {

        data class Failure(
                val reason: Exception? = null
        ) : SaveResult()

        data class Success(
                val videoRecordRanges: List<VideoRecordRange>,
                val trackData: TrackData?
        ) : SaveResult()

        object Cancelled : SaveResult()
    }

    enum class RecordAction {
        DELETE,
        SPLIT,
    }

    companion object {
        private const val TAG = "VideoTrimmerViewModel"
        private const val EXPORT_TAG = "VideoTrimWork"

        /**
         * Sum of played lengths before the first record with uuid, or of the whole list if none
         * matches. Records of 2000 and 3000 ms before the target give 5000.
         */
        fun sumBefore(tracks: List<VideoRecordRange>, uuid: ParcelUuid) =
                tracks.takeWhile { it.mediaId != uuid }.sumOf { it.playToMs - it.playFromMs }

        fun buildOverlayEffects(records: List<VideoRecordRange>, transitions: List<TransitionData>): ArrayList<VisualTimedEffect> {
            // Builds one timed effect per available non-empty transition, centred on the cut.
            // Positions are located through a fresh SegmentIndex for these records, so the result
            // depends only on the arguments.
            val mapper = SegmentIndex()
            mapper.setDurations(records)
            val result = ArrayList<VisualTimedEffect>()
            for (transition in transitions) {
                val effect = if (transition.effectProvider !is EmptyTransitionProvider && transition.available) {
                    // The cut lies before the record after the left one; a missing left id gives
                    // index 0.
                    val index = records.indexOfFirst { it.mediaId == transition.leftVideoRecordId } + 1
                    val boundary = mapper.sumBefore(index)
                    // Transition spans 250 ms on each side of the cut
                    val from = mapper.locate(boundary - 250)
                    val to = mapper.locate(boundary + 250)
                    val drawable = transition.effectProvider.provide() as VisualEffectDrawable
                    VisualTimedEffect(
                        drawable,
                        from,
                        mapper.sumBefore(from.width) + from.height,
                        to,
                        mapper.sumBefore(to.width) + to.height
                    )
                } else {
                    null
                }
                if (effect != null) {
                    result.add(effect)
                }
            }
            return result
        }

        /** The player's effect stack with the given effects, bottom to top in list order. */
        fun toStack(effects: List<VisualTimedEffect>) = EffectStack().apply { effects.forEach { visualStack.push(it) } }
    }
}
