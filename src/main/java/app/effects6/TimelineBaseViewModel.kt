/*
 * Base view model for a timeline of effect items laid over a video player. It holds the player
 * taken from a pool, the item list and selection, the play state, the position and the thumbnails,
 * and publishes them through LiveData and flows. attachSurface must run first to acquire and set
 * up the player, and release hands the player back to the pool. Seek requests pass through a
 * one-slot channel that init collects, so frequent requests are thinned out before they reach the
 * player. Subclasses supply the current item, insertion, selection, removability, timeline id and
 * count, while every list change goes through updateEffects.
 */
package app.effects6

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import android.view.SurfaceHolder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.background.AspectRatioProvider
import app.background.VibrationEffectPlayer
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor2.AspectRatioOption
import app.editor2.AspectRatioSupplier
import app.editor2.EditorController
import app.editor2.NavState
import app.editor2.ThumbCollectorPool
import app.effects.model.EffectStack
import app.effects.model.TimelineItem
import app.effects.pool.EffectError
import app.effects.pool.EffectRendererPool
import app.effects.pool.PlayState
import app.effects.pool.ScaleType
import app.effects.pool.VideoPlayer
import effects.TimelineEffect
import app.effects.ui.TimeFormatter
import app.effects7.EffectsSettings
import app.gl2.SizeInfo
import app.editor.ViewportSize
import base.BaseViewModel
import app.ui2.SingleEvent
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler2
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.ThumbnailCallback
import com.fenriro.sdk.veui.data.session.EditorSession
import logging.LoggerHolder
import java.io.File
import java.util.SortedSet
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

abstract class TimelineBaseViewModel<T : TimelineItem>(
    context: Context,
    private val playerFactory: EffectRendererPool,
    private val effectStore: EffectsSettings,
    val playerSettings: EditorController,
    private val session: EditorSession,
    private val sizeCalculator: ResolutionCalculator,
    val aspectSource: VibrationEffectPlayer,
    val sourceLoader: TimeFormatter,
    private val viewportSource: ResolutionProvider,
    private val playbackListener: ScaleType,
    private val aspectRatioProvider: AspectRatioProvider,
    private val aspectInfoProvider: AspectRatioSupplier,
    private val videoSource: ThumbCollectorPool
) : BaseViewModel(), ThumbnailCallback {

    /**
     * Set by setListener to the thumbnail metadata's totalDurationMicroSec divided by 1000.
     */
    var positionSec: Long = 0

    @Volatile
    var timelineDurationMs = 0L
    /**
     * Replaced in attachSurface with copies of the given ranges that carry the editor's current
     * volume.
     */
    internal var videos: List<VideoRecordRange> = mutableListOf()
    val positionLiveData = MutableLiveData<Int>()
    val thumbsLiveData = MutableLiveData<ResultVideoThumbsMeta>()
    val viewportLiveData = MutableLiveData<SizeInfo>()
    val navigationEvents = MutableLiveData<SingleEvent<NavState>>()

    /**
     * True while getCurrentItem returns null; updateEmptyState recomputes it after list,
     * thumbnail, play-state and seek changes.
     */
    val canAddState = MutableStateFlow(true)
    /**
     * Capacity 1, so a sender in seekTo suspends while one position is still waiting for the
     * collector started in init.
     */
    private val positionChannel = Channel<Int>(1)
    /**
     * replay = 1 with DROP_OLDEST means tryEmit in onSuccess never fails and a late subscriber
     * still receives the latest thumbnail map.
     */
    private val thumbsChannel = MutableSharedFlow<Map<ParcelUuid, List<Bitmap>>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val thumbsFlow = thumbsChannel.asSharedFlow()

    /**
     * Stays null until attachSurface and after release, so every use goes through a safe call.
     */
    var player: VideoPlayer? = null
        protected set

    /**
     * Kept so that release and onCleared can cancel requests that are still pending.
     */
    private var thumbsLoader: ThumbCollectorHandler? = null

    // Player's states
    val playingLiveData = MutableLiveData(false)
    val effectsLiveData = MutableLiveData<List<T>>(emptyList())
    val selectedLiveData = MutableLiveData<T?>(null)

    /**
     * Subclasses can use logWarning. It writes to Logcat with the stack trace and, when a logger
     * is installed, sends it only the message.
     */
    companion object {
        private const val TAG = "TimelineBaseViewModel"

        @JvmStatic
        fun logWarning(message: String, error: RuntimeException) {
            Log.w(TAG, message, error)
            LoggerHolder.logger?.log(TAG, message)
        }
    }

    /**
     * Null means no item is current; updateEmptyState and isPlayingNow both branch on this.
     */
    abstract fun getCurrentItem(): NavState?

    private val thumbsCallback = ThumbCollectorHandler2(this)

    /**
     * Observer of the playback position
     */
    private val positionObserver = PositionObserver(this)

    /**
     * Receives positions from positionChannel and applies only those far enough from the last
     * seek.
     */
    private inner class PositionCollector(
        private val viewModel: TimelineBaseViewModel<T>
    ) : FlowCollector<Int> {
        // With lastSeekPosition at -1, a request for 40 gives a distance of 41, so it seeks. A
        // later request for 60 gives 20 and is skipped, and positionLiveData is left unchanged.
        override suspend fun emit(value: Int) {
            viewModel.updateEmptyState()
            // Seeks only once the position has moved far enough from the last seek
            if (abs(value - viewModel.lastSeekPosition) >= 33) {
                viewModel.player?.seek(value, false)
                viewModel.lastSeekPosition = value
                viewModel.positionLiveData.postValue(value)
            }
        }
    }

    /**
     * Line counts that computeExcessLines reports above and below the visible timelines.
     */
    data class ExcessLines(val top: Int, val bottom: Int) {
        val total = this.top + this.bottom
    }

    /**
     * When computeExcessLines reports any lines, the list is rebuilt by insertEffects with the top
     * count only. The result is then set with setValue, so this must run on the main thread.
     */
    fun updateEffects(effects: List<T>, updatePlayerEffects: Boolean) {
        val (topRemoved, bottomRemoved) = computeExcessLines(effects, updatePlayerEffects)

        val newEffects = if (topRemoved + bottomRemoved > 0) {
            insertEffects(topRemoved, effects)
        } else {
            effects
        }

        effectsLiveData.value = newEffects
        updateEmptyState()
        refreshPosition()
    }

    /**
     * The default reports none, so the list passes through unchanged unless a subclass overrides
     * this.
     */
    open fun computeExcessLines(effects: List<T>, updatePlayerEffects: Boolean): ExcessLines {
        return ExcessLines(0, 0)
    }

    /**
     * Fires play state changes
     */
    fun setPlayState(playing: Boolean, immediately: Boolean) {
        // Returns early when the state is unchanged. immediately picks setValue, which must run on
        // the main thread, over postValue, which is applied later on the main thread.
        val msg = "setPlayState current = ${playingLiveData.value}, playing = $playing"

        Log.d(TAG, msg)
        LoggerHolder.logger?.log(TAG, msg)

        if (playingLiveData.value == playing) return
        if (immediately) {
            playingLiveData.value = playing
        } else {
            playingLiveData.postValue(playing)
        }
        // Starting playback clears the selection. If the position is within 100 of the timeline
        // duration it first rewinds to 0: with a duration of 5000 and a position of 4950, playback
        // starts from 0.
        if (playing) {
            clearSelection()
            val currentPos = positionLiveData.value ?: 0
            if (abs(timelineDurationMs - currentPos) <= 100L) {
                player?.seek(0, false)
            }
            player?.play(false)
        } else {
            player?.pause()
        }
    }

    /**
     * Receives the thumbnails metadata
     */
    final override fun setListener(meta: ResultVideoThumbsMeta) {
        this.positionSec = meta.totalDurationMicroSec / 1000L
        thumbsLiveData.value = meta
        updateEmptyState()
    }

    final override fun onError(e: Throwable) {
        // do nothing
    }

    /**
     * Forwards thumbnail bitmaps, keyed by item id, to thumbsFlow.
     */
    final override fun onSuccess(map: Map<ParcelUuid, List<Bitmap>>) {
        thumbsChannel.tryEmit(map)
    }

    /**
     * Re-sets the current value (0 if none) so that observers are notified again even though the
     * position did not change.
     */
    fun refreshPosition() {
        positionLiveData.value = positionLiveData.value ?: 0
    }

    /**
     * Posts a navigation event for the current item if there is one. Returns true only when no
     * item is current.
     */
    fun isPlayingNow(): Boolean {
        val defaultItem = getCurrentItem()
        defaultItem?.let {
            navigationEvents.value = SingleEvent(it)
        }
        return defaultItem == null
    }

    fun selectEffect(effect: T) {
        setPlayState(false, false)
        selectedLiveData.value = effect
    }

    /**
     * Selecting the already selected item, or passing null, clears the selection. Any other item
     * goes to onEffectSelected. Playback is paused first in either case.
     */
    fun selectOrClear(item: T?) {
        setPlayState(false, false)
        if (item == null || selectedLiveData.value == item) {
            clearSelection()
        } else {
            onEffectSelected(item)
        }
    }

    /**
     * Timeline indices not taken by effects overlapping the given time
     */
    fun getFreeTimelineIndices(
        startTimeMs: Long,
        endTimeMs: Long,
        allEffects: List<T>
    ): SortedSet<Int> {
        // Items whose time window meets this overlap test hold their timelineIndex. The indices
        // left over from 0 until timelineCount() are returned in ascending order.
        val filtered = allEffects.filter { effect ->
            !(startTimeMs > effect.startOnTimelineMs + effect.effectDurationMs ||
                    effect.startOnTimelineMs - endTimeMs > startTimeMs)
        }

        val takenIndices = filtered.map { it.timelineIndex }.toSet()
        val allIndices = (0 until timelineCount()).toSet()
        val freeIndices = allIndices.minus(takenIndices)

        return freeIndices.toSortedSet()
    }


    /**
     * Returns the room ahead of itemStart on one timeline index, not counting the selected item.
     * With itemStart 2000, the next item starting at 3500 and maxRange 5000, the result is 1500.
     * With no later item, the result is maxRange.
     */
    fun findNextStartGap(itemStart: Long, maxRange: Long, timelineIndex: Int): Long {
        val candidates = effects().filter {
            it.uuid != selectedLiveData.value?.uuid &&
                    it.timelineIndex == timelineIndex &&
                    it.startOnTimelineMs >= itemStart
        }

        val upperLimit = candidates.minByOrNull { it.startOnTimelineMs }?.let {
            it.startOnTimelineMs - itemStart
        } ?: Long.MAX_VALUE

        return min(upperLimit, maxRange)
    }

    /**
     * Picks the free index whose next effect starts the latest
     */
    open fun findMostRecentIndex(itemStart: Long, itemEnd: Long, current: List<T>): Int? {
        // Returns null when no index is free.
        val freeIndices = getFreeTimelineIndices(itemStart, itemEnd, current)

        // An index with no later item scores Long.MAX_VALUE and wins. Example: free indices 0 and
        // 1, where index 0 has a later item at 5000 and index 1 has none, give 1. On ties
        // maxByOrNull keeps the first, which is the lowest index because the set is sorted.
        return freeIndices
            .map { index ->
                val future = current
                    .filter { it.timelineIndex == index && it.startOnTimelineMs > itemStart }
                    .minByOrNull { it.startOnTimelineMs }

                val puriority = future?.startOnTimelineMs ?: Long.MAX_VALUE
                index to puriority
            }
            .maxByOrNull { (_, priority) -> priority }
            ?.first
    }

    abstract fun isEffectRemovable(effect: T): Boolean

    /**
     * Asks the session to clear the files whose name without extension equals the item's uuid.
     */
    open fun deleteEffectFiles(effect: TimelineItem) {
        val uuid = effect.uuid.toString()
        val filter = { file: File ->
            file.nameWithoutExtension == uuid
        }
        session.clearFiles(filter)
    }

    abstract fun insertEffects(count: Int, list: List<T>): ArrayList<T>

    abstract fun onEffectSelected(effect: T)

    /**
     * Returns the player to the pool and drops the reference, clears the selection, cancels
     * pending thumbnail work and empties the list with setValue, so it must run on the main
     * thread.
     */
    open fun release() {
        playerSettings.setOnUpdate(effectsListener)
        player?.let {
            playerFactory.release(it)
        }
        player = null
        clearSelection()
        thumbsLoader?.cancelPending()
        effectsLiveData.value = emptyList()
    }

    /**
     * Starts at -1 so the first seek request is compared against a value no real position holds.
     */
    protected var lastSeekPosition = -1

    /**
     * Pauses, then hands the position to the channel from a background coroutine, so the caller
     * never suspends even when the slot is full.
     */
    fun seekTo(position: Int) {
        setPlayState(false, false)
        viewModelScope.launch(Dispatchers.Default) {
            positionChannel.send(position)
        }
    }

    /**
     * Pushes an effect stack to the player, if any; attachSurface registers it for state changes.
     */
    private inner class EffectsApplier : (EffectStack) -> Unit {
        override fun invoke(stack: EffectStack) {
            player?.setEffects(stack)
        }
    }

    private val effectsListener = EffectsApplier()

    /**
     * Listener of the player events
     */
    private val playerEventHandler = object : VideoPlayer.FrameListener {

        // A finished playback resets the play state to paused. Every state change also refreshes
        // canAddState.
        override fun onPlayStateChanged(playState: PlayState) =
            when (playState) {
                PlayState.FINISHED -> setPlayState(false, false)
                else -> {}
            }.also { updateEmptyState() }

        override fun onPositionChanged(msec: Int) {
            positionLiveData.postValue(msec)
        }

        // The duration is the sum of the range lengths: ranges 0..4000 and 1000..3000 give 6000.
        override fun onDurationsChanged(ranges: List<LongRange>) {
            timelineDurationMs = ranges.sumOf { it.last - it.first }
        }

        override fun onViewportChanged(size: SizeInfo) {
            viewportLiveData.postValue(size)
        }

        override fun onError(error: EffectError) {
            val msg = "Playback error: $error"
            Log.w(TAG, msg)
            LoggerHolder.logger?.log(TAG, msg)
        }

        override fun onFrame(frame: Bitmap) { }
    }

    /**
     * viewModelScope runs on the main dispatcher. flowOn moves only the upstream receive to
     * Default, so PositionCollector runs on the main thread. The forever observer is removed in
     * onCleared.
     */
    init {
        viewModelScope.launch {
            positionChannel.receiveAsFlow()
                .flowOn(Dispatchers.Default)
                .collect(PositionCollector(this@TimelineBaseViewModel))
        }
        positionLiveData.observeForever(positionObserver)
    }

    /**
     * postValue applies the null later, so reading selectedLiveData right after this call can
     * still return the old item.
     */
    open fun clearSelection() {
        selectedLiveData.postValue(null)
    }

    fun effects(): List<T> {
        return effectsLiveData.value ?: emptyList()
    }

    fun seekPlayer(position: Int) {
        player?.seek(position, false)
    }

    open fun setPlayerEffects(effects: List<TimelineEffect>) {
        player?.setMusicEffects(effects)
    }

    /**
     * The session's aspect ratio wins, and the provider's ratio is used when the session has no
     * settings or no ratio. The calculator fits it to the preview resolution.
     */
    fun getAspectSize(): Size {
        val viewport = viewportSource.getPreviewResolution()
        val aspectRatio = session.getAspectSettings()?.aspectRatio
            ?: aspectRatioProvider.provide()
        return sizeCalculator.sizeFor(viewport, aspectRatio)
    }

    /**
     * The player is stored before the initialization check, so release still returns it to the
     * pool if setup stops early.
     */
    open  fun attachSurface(holder: SurfaceHolder, items: List<VideoRecordRange>) {
        val videoPlayer = playerFactory.acquire(getAspectSize())
        val settings = playerSettings
        val volume = settings.getVolume()

        this.videos = items.map {
            it.copy(additionalAudioSourceVolume = volume)
        }.toMutableList()
        player = videoPlayer

        if (!videoPlayer.isInitialized) {
            val msg = "Player error: Player is not prepared"
            Log.w(TAG, msg)
            LoggerHolder.logger?.log(TAG, msg)
            return
        }

        videoPlayer.apply {
            // Audio is enabled only in the music editor (app.music.editor.ZenteToViewModel).
            setAudioEnabled(false)
            setScaleType(playbackListener)
            setCallback(playerEventHandler)
            setSurface(holder)
            setVolume(settings.getPosition())
            setVideoRanges(0, this@TimelineBaseViewModel.videos)

            // Applies the editor's current effect state once. The listener registered next
            // forwards later state changes to the player.
            setEffects(settings.getState())

            settings.setOnStateChanged(effectsListener)

            setPlayerEffects(settings.getItems().toList())
        }
    }

    /**
     * Converts the fixed option's aspect value to a Float.
     */
    fun getAspectRatio() = when (val aspectRatioInfo = aspectInfoProvider.provide()) {
        is AspectRatioOption.Fixed -> aspectRatioInfo.aspectRatio.aspect.toFloat()
    }

    fun loadThumbnails(
        sizesAndChopLength: ViewportSize,
        recordRanges: List<VideoRecordRange>
    ) {
        // The count passed here is dx times dy of the viewport size.
        val thumbsConfig = ThumbRequestParams.ThumbsConfig(
            sizesAndChopLength.width,
            sizesAndChopLength.height,
            sizesAndChopLength.dx * sizesAndChopLength.dy,
            10000L
        )

        // Each range asks for thumbnails only within its own playFromMs..playToMs window.
        val recordRequestParams = recordRanges.map {
            ThumbRequestParams.ThumbVideoRequestParams(
                it.mediaId,
                it.sourceUri,
                LongRange(it.playFromMs, it.playToMs),
                it.rotation
            )
        }
        val requestParams = ThumbRequestParams(thumbsConfig, recordRequestParams)

        // The collector is obtained per timeline id. Results come back through thumbsCallback,
        // with ClearSelectionAction as the third argument.
        val loader = videoSource.obtainCollector(
            getTimelineId(),
            thumbsCallback,
            ClearSelectionAction(this)
        )
        thumbsLoader = loader

        loader.requestParams(requestParams)
        thumbsLoader?.also {
            // Asks the new loader to collect first frames right away, after the request parameters
            // are set.
            ThumbCollectorHandler.collectFirstFramesNow(it)
        }
    }

    abstract fun getTimelineId(): String
    abstract fun timelineCount(): Int

    /**
     * observeForever is not tied to a lifecycle, so the observer must be removed here by hand or
     * it stays registered after the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        thumbsLoader?.cancelPending()
        positionLiveData.removeObserver(positionObserver)
    }

    fun updateEmptyState()  {
        val defaultItem = getCurrentItem()
        canAddState.value = defaultItem == null
    }

    /**
     * Files are deleted only for removable items, but the item always leaves the list.
     * updatePlayerEffects is passed as false.
     */
    fun deleteEffect(effect: T) {
        val list = effects()
        if (isEffectRemovable(effect)) {
            deleteEffectFiles(effect)
        }
        updateEffects(list.filter { it.uuid != effect.uuid }, false)
    }

    /**
     * Keeps the list order and size, swapping in the item with the same uuid. If that item is
     * selected, onEffectSelected runs again with the new instance. Returns true only if some item
     * matched.
     */
    fun replaceEffect(effect: T): Boolean {
        val replacing = effects().map {
            if (it.uuid == effect.uuid)
                effect
            else
                it
        }
        updateEffects(replacing, false)
        if (selectedLiveData.value?.uuid == effect.uuid) {
            onEffectSelected(effect)
        }
        refreshPosition()
        return replacing.any { it.uuid == effect.uuid }
    }

    fun selectedEffect(): T? {
        return selectedLiveData.value
    }

    /**
     * Does nothing while playingLiveData holds no value. Otherwise it flips the state through the
     * posted path.
     */
    fun togglePlayState() {
        playingLiveData.value?.let {
            setPlayState(!it, false)
        }
    }

}
