package editor3

import android.content.Context
import app.captions2.VideoEditorSession
import app.editor2.ThumbCollectorPool
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler2
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.ThumbnailCallback
import com.fenriro.sdk.veui.ui.widget.ThumbnailsView
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import android.graphics.Bitmap
import android.util.Log
import android.view.SurfaceHolder
import app.effects.model.EffectStack
import app.effects.ui.AudioFileRepository
import app.effects.ui.TrackData
import app.background.MediaDurationReader
import app.ui2.PickerContract
import androidx.fragment.app.Fragment
import com.fenriro.sdk.core.effects.FadeEffect
import app.effects.pool.EffectError
import app.effects.pool.EffectRendererPool
import app.effects.pool.PlayState
import app.gl2.SizeInfo
import java.util.UUID
import logging.LoggerHolder
import android.graphics.Matrix
import android.net.Uri
import android.os.ParcelUuid
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.editor.EditorAREffectHandler
import app.effects6.EffectsData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.background.AspectRatioProvider
import app.background.SerializableCameraTrack
import app.dispatch.DispatcherHolder
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor.EditorConfig
import app.editor.StickerRepository
import app.editor.view.toSerializableMusic
import app.editor.view.toSerializableObjects
import app.editor.view.toSerializableTimed
import app.editor.view.toSerializableVisualTimed
import app.editor2.EditorController
import app.editor2.EditorEffects
import app.editor2.EffectHistory
import app.editor2.InteractionType
import app.effects.model.SpeedTimedEffect
import app.effects.model.TimedEffect
import app.effects.model.VisualTimedEffect
import app.effects.pool.VideoPlayer
import app.effects6.EffectsProvider
import app.network.MediaFileStore
import app.subtitle.TextOnVideoTypeface
import app.session.serialization.SerializableColorV1Effect
import app.session.serialization.SerializableEditorEffects
import app.text.render.TextRenderer
import app.ui2.SingleEvent
import app.video.resolution.VideoRangeList
import app.video.util.SegmentIndex
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.data.session.SerializableAutoCutEffects
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.toRectParams
import app.effects2.EffectRegistry
import effects.TimelineEffect
import java.io.File
import text.TextStyleCatalog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The timeline editor's state: the object effects (texts, stickers, blurs, interactions) over the
 * video, the timed and auto-cut effects the editor controller holds, and the draft they are saved
 * to and restored from.
 */
class EditorViewModel internal constructor(
    val context: Context,
    @JvmField val session: EditorSession,
    val editorController: EditorController,
    internal val editorEffects: EditorEffects,
    @JvmField internal val mediaFileStore: MediaFileStore,
    private val stickerRepository: StickerRepository,
    internal val captionsProcess: CaptionsProcess,
    private val resolutionProvider: ResolutionProvider,
    private val resolutionCalculator: ResolutionCalculator,
    /** Makes the export parameters (with the cover frame size) from the clips and the effects. */
    private val videoEditorSession: VideoEditorSession,
    private val aspectRatioProvider: AspectRatioProvider,
    /**
     * The host's editor config: which interaction types the picker sheet offers, and the text
     * screen's length limit and default fill.
     */
    val featureFlags: EditorConfig,
    @JvmField internal val fontsRepository: EffectsProvider,
    /** The styled texts' looks by style id, and what draws one. */
    val styles: TextStyleCatalog,
    val textRenderer: TextRenderer,
    private val rendererPool: EffectRendererPool,
    private val thumbCollectorPool: ThumbCollectorPool,
    /** The AR masks: fetched from the effects repository, and mapped for the masks list. */
    internal val effectsRepository: EditorAREffectHandler,
    /** The drafts: the one being edited is what the host goes on with. */
    internal val audioFileRepository: AudioFileRepository,
    /** The app's music picker, which the music button opens. */
    internal val musicTrackProvider: PickerContract<TrackData, Fragment>,
    /** Reads a picked track's length on its source. */
    private val mediaDurationReader: MediaDurationReader,
) : ViewModel() {

    /**
     * The flags of the editor's screen: play and empty state, what the effect stacks hold, and the
     * undo and redo history.
     */
    data class EditorUiState(
        val isPlaying: Boolean,
        val isEmpty: Boolean,
        val isInitialized: Boolean,
        val isDirty: Boolean,
        val isTrimTrack: Boolean,
        val isTrimSoundTrack: Boolean,
        val hasChanges: Boolean,
        val hasUndoHistory: Boolean,
        val isExporting: Boolean,
        val isTrackTrimSelected: Boolean,
        val isClipEditMode: Boolean,
        val hasRedoHistory: Boolean,
    )

    /** Where the editor stands: busy with a job, idle, or emptied when its draft is closed. */
    sealed class EditorStateHolder {
        object Busy : EditorStateHolder()
        object Idle : EditorStateHolder()
        object Empty : EditorStateHolder()
    }

    /** The music track that the track cut view trims: where it starts on its source, and its wave. */
    data class AdjustTrackData(val startOnSourceMs: Long, val soundWave: List<Float>)

    /** What the track cut view measures its selection against: the track's and the video's length. */
    data class AdjustTrackDurations(val trackDurationMs: Long, val videoDurationMs: Long)

    /** The player that draws the clips with their effects, while the editor's screen shows it. */
    @JvmField
    var videoPlayer: VideoPlayer? = null

    /** Where the player is in the clips, in ms: the overlay's timeline follows it. */
    val playbackPosition = MutableLiveData<Int>()

    /** The clips' length in ms, as the player measured them. */
    val videoDuration = MutableLiveData<Int>()

    /** What went wrong in the player (an [EffectError]), handled once. */
    val playerError = MutableLiveData<SingleEvent<EffectError>>()

    /** The timeline effect that is being applied over the playing clips; null while none is. */
    val applyingEffectId = MutableLiveData<UUID?>()

    /** The latest thumbnails of the clips for the overlay's timeline. */
    internal val thumbsFlow = MutableSharedFlow<List<Bitmap>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** How the thumbnails are laid out over the clips. */
    val thumbsMeta = MutableLiveData<ThumbCollectorThread.ResultVideoThumbsMeta>()

    private var thumbsCollector: ThumbCollectorHandler? = null

    private val thumbsCallback = object : ThumbnailCallback {
        override fun onSuccess(thumbnails: Map<ParcelUuid, List<Bitmap>>) {
            thumbsFlow.tryEmit(thumbnails.values.flatten())
        }

        override fun onError(th: Throwable) {
            Log.w(TAG, "Thumbnails error", th)
            LoggerHolder.logger?.log(TAG, "Thumbnails error: $th")
        }

        override fun setListener(callback: ThumbCollectorThread.ResultVideoThumbsMeta) = thumbsMeta.postValue(callback)
    }

    /**
     * The timeline measured its thumbnails: the clips' frames are collected at that size, as many
     * per screen as it holds, over the whole of the clips.
     */
    fun loadThumbs(params: ThumbnailsView.ThumbParams) {
        // The old collection is stopped first, so only one runs; the pool keeps one collector.
        thumbsCollector?.stopCollecting()
        val config = ThumbRequestParams.ThumbsConfig(
            params.imageWidth, params.imageHeight, params.numPerScreen, segmentIndex.total.toLong()
        )
        val videos = videoRanges.data.map {
            ThumbRequestParams.ThumbVideoRequestParams(it.mediaId, it.sourceUri, it.playFromMs..it.playToMs, it.rotation)
        }
        val collector = thumbCollectorPool.obtainCollector(TAG, ThumbCollectorHandler2(thumbsCallback), null)
        thumbsCollector = collector
        collector.requestParams(ThumbRequestParams(config, videos))
        ThumbCollectorHandler.collectFirstFramesNow(collector)
    }

    /** The editor's effects reach the player whenever they change. */
    private val playerEffectsListener: (EffectStack) -> Unit = { videoPlayer?.setEffects(it) }

    private val frameListener = object : VideoPlayer.FrameListener {
        override fun onPlayStateChanged(playState: PlayState) = Unit

        override fun onPositionChanged(msec: Int) = playbackPosition.postValue(msec)

        // Total of the ranges' lengths: 0..4000 and 1000..3000 give 6000.
        override fun onDurationsChanged(ranges: List<LongRange>) =
            videoDuration.postValue(ranges.sumOf { it.last - it.first }.toInt())

        override fun onViewportChanged(size: SizeInfo) = Unit

        override fun onError(error: EffectError) = playerError.postValue(SingleEvent(error))

        override fun onFrame(frame: Bitmap) = Unit
    }

    @JvmField
    internal val _objectEffects = MutableLiveData<List<ObjectEffect>>(emptyList())
    val objectEffects: LiveData<List<ObjectEffect>> get() = _objectEffects

    val uiState = MutableLiveData<EditorUiState>()
    val editorState = MutableStateFlow<EditorStateHolder>(EditorStateHolder.Idle)
    internal val _colorEffectEvent = MutableLiveData<SingleEvent<String>>()

    /** The playback buttons work while the editor holds a draft: not once it is closed. */
    val buttonsEnabled: LiveData<Boolean> = editorState.map { it != EditorStateHolder.Empty }.asLiveData()

    val adjustTrackData = MutableLiveData<AdjustTrackData>()
    val adjustTrackDurations = MutableLiveData<AdjustTrackDurations>()

    /** The text the overlay shows over the preview. */
    val textEffect = MutableLiveData<String>()

    /** The typefaces the text screen offers; empty until loadTextFonts has read them. */
    internal val fonts = MutableStateFlow<List<TextOnVideoTypeface>>(emptyList())

    /** A file the editor fetched (a sticker's full-size GIF) could not be downloaded. */
    val downloadError = MutableLiveData<SingleEvent<Throwable>>()

    /** The clips the editor was opened with. */
    private var videoRanges = VideoRangeList(emptyList())

    /** The saved visual effects of the auto-cut theme (type 4), kept apart from the timeline. */
    internal val autoCutVisualEffects = MutableLiveData<List<SerializableTimedEffect>>(emptyList())

    /**
     * The list of the panel that is open on the overlay: the masks (while their panel is open,
     * every new list of them), the visual or the time effects.
     */
    val effectsLiveData = MediatorLiveData<EffectsData>()

    /** The visual effects' list entries (type 2001), mapped once, when first asked for. */
    internal val visualEffects = lazy { viewModelScope.async { VisualEffectsLoader(this, this@EditorViewModel).visualEffects() } }

    /** The time effects' list entries (type 2002), mapped once, when first asked for. */
    internal val hybridEffects = lazy { viewModelScope.async { TimeEffectsLoader(this, this@EditorViewModel).timeEffects() } }

    /** Undo history of the effect screen that is open (visual or time); null when none is. */
    var effectHistory: EffectHistory? = null

    /** What the undo button took off in the open panel, newest last, with its timeline step. */
    internal val undoneEffects = java.util.Stack<Pair<TimedEffect<*>, ArrayList<app.editor2.TimeLineEntryPosition>?>>()

    internal val objectEffectCache = mutableMapOf<ParcelUuid, ObjectEffect>()
    internal val timedEffectCache = mutableMapOf<ParcelUuid, TimedEffect<*>>()
    internal val visualEffectCache = mutableMapOf<ParcelUuid, VisualTimedEffect>()

    internal val _isUpdating = AtomicBoolean(false)
    internal var stateJob: Job? = null

    /** The job that runs beside the last restore of the draft's effects ([restoreLoop]). */
    internal var previousJob: Job? = null

    /** Set while the draft's effects are being restored onto the editor. */
    internal val isRestoring = AtomicBoolean(false)

    /** The effects the last restore read from the draft. */
    internal var _restoredEffects: SerializableEditorEffects? = null
    internal val selectedItems = mutableListOf<TimedEffect<*>>()
    internal var isEditingClip = false

    /** Scratch matrix that the object effects' corner points are mapped through. */
    internal val displaySize = Matrix()

    /** Maps timeline times to the clip and the time in it, for the timed effects. */
    internal val segmentIndex = SegmentIndex()

    val hasUndoHistory: Boolean
        get() = effectHistory?.diffActions()?.isNotEmpty() == true

    /** What was undone and can be done again: drawables applied but no longer pending. */
    val canRedo: Boolean
        get() = effectHistory?.diffActions()?.any { it.type == 11 } == true

    fun getVideoSize(): Size = resolutionCalculator.sizeFor(
        resolutionProvider.getPreviewResolution(),
        session.getAspectSettings()?.aspectRatio ?: aspectRatioProvider.provide()
    )

    fun videoRanges(): VideoRangeList = videoRanges

    /**
     * The preview's surface is ready: a player of the video's size from the pool plays the clips
     * on it with the editor's effects and music, as the timeline screens' models start theirs.
     */
    fun startPlayback(holder: SurfaceHolder) {
        val player = rendererPool.acquire(getVideoSize())
        // Kept even when not ready, so releasePlayer() still returns it to the pool.
        videoPlayer = player
        if (!player.isInitialized) {
            Log.w(TAG, "Player error: Player is not prepared")
            LoggerHolder.logger?.log(TAG, "Player error: Player is not prepared")
            return
        }
        player.setCallback(frameListener)
        player.setSurface(holder)
        player.setVolume(editorController.getPosition().takeIf { it >= 0f } ?: 1f)
        player.setVideoRanges(0, videoRanges.data)
        player.setEffects(editorController.getState())
        editorController.setOnStateChanged(playerEffectsListener)
        player.setMusicEffects(effects())
    }

    /** The surface is gone: the player leaves it and goes back to the pool. */
    fun releasePlayer() {
        editorController.setOnUpdate(playerEffectsListener)
        videoPlayer?.let { player ->
            player.setSurface(null)
            rendererPool.release(player)
        }
        videoPlayer = null
    }

    /**
     * The clips to edit: the timed effects are placed on them by their timeline times, and the
     * export parameters that the cover screen and the export read are made from them, the video's
     * volume and the controller's effects and music (its own lists, so later edits reach them).
     */
    fun setVideoRanges(ranges: VideoRangeList) {
        videoRanges = ranges
        segmentIndex.setDurations(ranges.data)
        VideoEditorSession.updateAspectSettings(videoEditorSession, ranges, true, effects(), editorController.getPosition().takeIf { it >= 0f } ?: 1f, editorController.getState())
    }

    /** What lies on the timeline besides the clips: the music tracks. */
    fun effects(): List<TimelineEffect> = editorController.getItems()

    /**
     * The draft keeps the video's first camera track as its camera track, so that the camera
     * records on with the same music.
     */
    fun prepareCameraTrack() {
        effects().filterIsInstance<EditorMusicEffect>().firstOrNull { it.type == MusicEffectType.CAMERA_TRACK }?.let {
            session.setCameraTrack(
                SerializableCameraTrack(
                    it.uuid.uuid, it.sourceUri, it.sourceTitle, it.sourceArtist,
                    it.startOnSourceMs, it.startOnSourceMs + it.effectDurationMs
                )
            )
        }
    }

    /** The state job that is still running is stopped, as when the editor is reset. */
    fun finishPendingWork() {
        stateJob?.cancel(null)
    }

    fun findEffectByUuid(uuid: ParcelUuid): ObjectEffect? =
        _objectEffects.value.orEmpty().firstOrNull { it.uuid == uuid }

    /**
     * Takes an object effect off the video and the controller; with addToEffectHistory, its
     * drawable also leaves the pending side of the undo history.
     */
    fun removeObjectEffect(effect: ObjectEffect, addToEffectHistory: Boolean) {
        _objectEffects.value = _objectEffects.value.orEmpty() - effect
        val timed = editorController.findEffect(effect.uuid.uuid)
        editorController.hasEffect(effect.uuid.uuid)
        if (addToEffectHistory && timed != null) {
            effectHistory?.pendingDrawables?.remove(timed.drawable)
        }
    }

    internal fun createVisualTimedEffect(drawable: VisualEffectDrawable, startMs: Int, durationMs: Int): VisualTimedEffect =
        VisualTimedEffect(
            drawable,
            segmentIndex.locate(startMs),
            startMs,
            segmentIndex.locate(startMs + durationMs),
            startMs + durationMs
        )

    /**
     * A saved timed effect back on the timeline: its drawable is made again by the provider of the
     * same class among the editor's visual and time effects; null when none is.
     */
    internal fun SerializableTimedEffect.toTimelineItem(): TimedEffect<*>? {
        val start = startOnTimelineMs.toInt()
        val end = start + effectDurationMs.toInt()
        val drawable = (editorEffects.visual + editorEffects.time)
            .firstOrNull { it.clazz.simpleName == drawableClassName }
            ?.provide()
        return when (drawable) {
            is SpeedEffectDrawable -> SpeedTimedEffect(drawable, segmentIndex.locate(start), start, segmentIndex.locate(end), end)
            is VisualEffectDrawable -> VisualTimedEffect(
                drawable, segmentIndex.locate(start), start, segmentIndex.locate(end), end,
                timelineIndex, Uri.parse(uri), name, v2Uuid = uuid
            )
            else -> null
        }
    }

    /**
     * Reads the typefaces off the main thread into fonts. The text screen picks the edited effect's
     * own typeface from the list when it arrives.
     */
    suspend fun loadTextFonts(effect: ObjectEffect.TextEffect?) {
        fonts.value = withContext(
            DispatcherHolder.instance.ioDispatcher,
            LoadTextFontsJob(this, null) as suspend kotlinx.coroutines.CoroutineScope.() -> List<TextOnVideoTypeface>
        )
    }

    /** A saved text: its bitmap read back from the draft, drawn from its start for its duration. */
    internal suspend fun createTextEffect(saved: SerializableObjectEffect.SerializableTextEffect): VisualTimedEffect {
        val bitmap = withContext(
            DispatcherHolder.instance.ioDispatcher,
            RestoreTextEffectBitmapJob(this, saved, null) as suspend kotlinx.coroutines.CoroutineScope.() -> android.graphics.Bitmap
        )
        val effect = ObjectEffect.TextEffect(
            saved.uuid, saved.startOnTimelineMs, saved.effectDurationMs, saved.timelineIndex,
            saved.coordinatesParams, saved.creationTimestampMs, saved.appearanceParams, bitmap
        )
        _objectEffects.value = _objectEffects.value.orEmpty() + effect
        return createVisualTimedEffect(
            EffectRegistry.createStaticBitmapEffect(saved.uuid.uuid, bitmap, effect.toRectParams()),
            saved.startOnTimelineMs.toInt(),
            saved.effectDurationMs.toInt()
        )
    }

    internal suspend fun getBlurMaskBitmap(saved: SerializableObjectEffect.SerializableBlurEffect) = withContext(
        DispatcherHolder.instance.ioDispatcher,
        BlurMaskBitmapJob(this, saved, null) as suspend kotlinx.coroutines.CoroutineScope.() -> android.graphics.Bitmap?
    )

    /**
     * Beside a restore: the editor is busy until the restored effects are applied (the restore
     * then leaves it idle), and the restore is over.
     */
    internal suspend fun restoreLoop() {
        editorState.value = EditorStateHolder.Busy
        editorState.first { it != EditorStateHolder.Busy }
        isRestoring.set(false)
    }

    /** Fetches the sticker's full-size GIF over its file, then marks the sticker hi-res. */
    internal suspend fun doLoadHiResGif(uri: Uri, hiResUrl: String, uuid: ParcelUuid) {
        runCatching { stickerRepository.loadStickerFile(File(uri.path!!), hiResUrl) }
            .onFailure { downloadError.postValue(SingleEvent(it)); return }
        withContext(
            DispatcherHolder.instance.job,
            LoadHiResGifJob(this, uuid, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit
        )
    }

    /**
     * Writes the effects into the draft's session: the object effects with their files, the
     * timed, music and auto-cut effects from the controller, and the volumes; then runs action on
     * the main thread.
     */
    fun saveThen(action: () -> Unit) {
        viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
            val state = editorController.getState()
            session.setEditorEffects(
                SerializableEditorEffects(
                    _colorEffectEvent.value?.content?.let { SerializableColorV1Effect(it) },
                    editorController.getPosition().takeIf { it >= 0f } ?: 1f,
                    editorController.getVolume().takeIf { it >= 0f } ?: 1f,
                    editorController.getItems().toSerializableMusic(),
                    _objectEffects.value.orEmpty().toSerializableObjects(mediaFileStore),
                    state.toSerializableVisualTimed() + autoCutVisualEffects.value.orEmpty(),
                    SerializableAutoCutEffects(state.autocutStack.map { it.toSerializableTimed() }),
                )
            )
            withContext(DispatcherHolder.instance.job) { action() }
        }
    }

    /**
     * A track picked in the music library goes on as music from the video's start, as the V2
     * editor adds one: as long as its picked part, at most as long as the video.
     */
    suspend fun addMusicTrack(track: TrackData) {
        val sourceDurationMs = mediaDurationReader.readDurationMs(track.localUri)
        val trackLengthMs = if (track.hasEndTime) track.toMs - track.fromMs else sourceDurationMs - track.fromMs
        val durationMs = minOf(trackLengthMs, segmentIndex.total.toLong())
        val effect = EditorMusicEffect(
            uuid = ParcelUuid(UUID.randomUUID()),
            sourceUri = track.localUri,
            effectDurationMs = durationMs,
            startOnSourceMs = track.fromMs,
            startOnTimelineMs = 0,
            volume = 1f,
            timelineIndex = effects().size,
            playUri = track.localUri,
            normalSpeedEffectDurationMs = durationMs,
            fadeEffect = FadeEffect.EMPTY,
            sourceTitle = track.title,
            sourceDurationMs = sourceDurationMs,
            type = MusicEffectType.TRACK,
            sourceArtist = track.artist,
            coverUrl = track.coverUrl,
            sourceTrackUrl = track.sourceUrl,
            subtitle = track.subtitle,
        )
        withContext(DispatcherHolder.instance.job) {
            editorController.addClip(effect)
            videoPlayer?.setMusicEffects(effects())
        }
    }

    /** Writes one object effect, with its files, into the draft's session. */
    fun serializeEffect(effect: ObjectEffect) {
        viewModelScope.launch(
            DispatcherHolder.instance.ioDispatcher,
            block = SerializeEffectJob(null, effect, this) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit
        )
    }

    /** Deletes the audio files that earlier captions were made from, out of the session's folder. */
    fun clearPreviousCaptionsAudioAsync() = viewModelScope.async(
        DispatcherHolder.instance.ioDispatcher,
        block = ClearPreviousCaptionsAudioJob(this, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit
    )

    /** Closes the draft: the player's effects cleared, the effects saved first when asked. */
    fun closeDraft(saveFirst: Boolean) {
        @Suppress("UNCHECKED_CAST")
        viewModelScope.launch(
            block = CloseDraftJob(null, this, saveFirst) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit
        )
    }

    // ---- Members that the interaction screen (app/editor/interaction/InteractionOnVideoFragment)
    // ---- calls. Kept together here, apart from the editor screen's members.

    /** The interaction the editor asked to add over the video: poll, quiz, question or interest. */
    val interactionEvent = MutableLiveData<SingleEvent<InteractionType>>()

    // ---- Members that the interaction picker sheet (app/editor/interaction/EditorInteractionsFragment)
    // ---- calls.

    /** Whether the sheet shows its entry-point block under the list; nothing in the app turns it on. */
    val isEntryPointEnabled = AtomicBoolean(false)

    companion object {
        private const val TAG = "EditorViewModel"
    }
}
