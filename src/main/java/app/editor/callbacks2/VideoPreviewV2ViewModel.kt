package app.editor.callbacks2

import android.graphics.Bitmap
import android.os.ParcelUuid
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.captions2.PlayerStateHelper
import app.captions2.VideoEditorSession
import app.captions2.VevTimelineHelper
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor2.AspectRatioSupplier
import app.editor2.ThumbCollectorPool
import app.effects6.EffectsListScaler
import app.effects.ui.CheckableData
import app.effects.ui.DurationFormatter
import app.video.resolution.VideoRecordRange
import logging.LoggerHolder
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbnailCallback
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@SuppressWarnings("LongMethod", "MagicNumber")
internal class VideoPreviewV2ViewModel(
    val resolutionProvider: ResolutionProvider,
    val resolutionCalculator: ResolutionCalculator,
    val playerStateHelper: PlayerStateHelper,
    val effectsManager: EffectsManager,
    val settingsProvider: AspectRatioSupplier,
    private val editorSession: EditorSession,
    private val thumbCollectorPool: ThumbCollectorPool,
    val playerState: VideoEditorSession
) : EffectsListScaler() {
    var thumbsCollectorHandler: ThumbCollectorHandler? = null
    val thumbsHandlerManager get() = thumbCollectorPool
    private val aspectSettings: MutableLiveData<List<CheckableData<AspectSettings>>> = effectsManager.aspectSettings
    val isPlayingLiveData = playerStateHelper.playerPositionFlow.asLiveData()
    val playbackPosition = isPlayingLiveData
    val isPlaying = playerStateHelper.playingState
    val waveform = MutableLiveData<List<Float>?>()
    val adjustedAudio = MutableLiveData<AdjustedAudio?>()
    private val selectedTrackIndex = MutableLiveData<Int?>()
    /**
     * replay = 1 hands the latest thumbnails to late collectors. With DROP_OLDEST, tryEmit never
     * suspends or fails; an older list is dropped instead.
     */
    val thumbsFlow = MutableSharedFlow<List<Bitmap>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val uiState = MutableLiveData<UiState>()
    val progressCalculator = DurationFormatter()
    /** The adjusted track's start on its source, as the adjust screen's label shows it. */
    val durationFormatter = adjustedAudio.map { it?.let { audio -> progressCalculator.formatDuration(audio.effect.startOnSourceMs) } }
    /** The clips the preview plays, as its next step checks them. */
    val activeEffects = mutableListOf<VideoRecordRange>()
    val exportState = playerState.errorMessages
    val thumbsCallback = ThumbsCallback()

    /** The clips of the editor's draft, which the player plays and the timeline measures. */
    val tracks = ArrayList<VideoRecordRange>()
    /** The timeline's segments: the clips' durations, on which the effects are placed. */
    val timeline get() = VevTimelineHelper.timeline
    val totalVideoDuration = MutableLiveData<Int>()

    init {
        // Collection runs in viewModelScope, so it stops when the view model is cleared.
        viewModelScope.launch {
            playerStateHelper.playerPositionFlow.collect(PlaybackPositionCollector())
        }
    }

    /** The clips of the draft's editor session; none while no session is written. */
    fun videoRanges(): List<VideoRecordRange> =
        editorSession.editorSessionV2?.playlist?.toPlayerSources() ?: emptyList()

    fun togglePlayback() {
        // A null isPlaying counts as not playing, so the first toggle starts playback.
        val playing = isPlaying.value != true
        Log.d(TAG, "Preview: togglePlay")
        LoggerHolder.logger?.log(
            source = "VEV2PreviewVM",
            message = "Preview: togglePlay"
        )
        setPlaybackState(isPlaying = playing)
    }

    fun applyStartOnSource(
        effect: EditorMusicEffect,
        startOnSourceMs: Long
    ): EditorMusicEffect {
        // The passed value becomes the start on the track's source; copy keeps every other field.
        val updatedEffect = effect.copy(
            startOnSourceMs = startOnSourceMs
        )
        effectsManager.updateEffect(updatedEffect)
        // The same updated effect is played and returned, so callers hold the applied version.
        playerStateHelper.setMusicEffects(listOf(updatedEffect))
        return updatedEffect
    }

    fun setPlaybackState(isPlaying: Boolean) {
        // The filter flag is true only while no active effects are registered.
        val activatePlayback = activeEffects.isEmpty()
        playerStateHelper.setPlaying(isPlaying = isPlaying, isRepeat = activatePlayback)
    }

    fun onSeekStarted(isPlaying: Boolean) {
        setPlaybackState(isPlaying)
    }

    /** The sound wave of [effect] in [count] samples, read off the main thread. */
    @Suppress("UNCHECKED_CAST")
    fun requestSoundWave(effect: EditorMusicEffect, count: Int) {
        viewModelScope.launch(
            Dispatchers.IO,
            block = SoundWaveCoroutine(null, effect, count, this) as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * Only successful results reach thumbsFlow; metadata and errors are dropped.
     */
    inner class ThumbsCallback : ThumbnailCallback {
        override fun setListener(thumbsMeta: ThumbCollectorThread.ResultVideoThumbsMeta) {
            // Thumbnail metadata is not used here.
        }

        override fun onSuccess(result: Map<ParcelUuid, List<Bitmap>>) {
            // Map keys are discarded; the bitmap lists keep the map's value order.
            thumbsFlow.tryEmit(result.values.flatten())
        }

        override fun onError(error: Throwable?) {
            // Thumbnail collection errors are ignored.
        }

    }

    data class AdjustedAudio(
        val effect: EditorMusicEffect,
        val totalVideoDuration: Long,
        val restoredStartPositionMs: Long?
    )

    data class UiState(
        val playbackProgress: Int,
        val playbackProgressText: String,
        val playingValue: String,
        val totalDurationValue: String,
        val playerPositionMs: Long
    )

    private inner class PlaybackPositionCollector : FlowCollector<Long> {
        override suspend fun emit(value: Long) {
            // A zero duration would divide by zero, so progress is pinned to 0. Otherwise 1500 ms
            // of 6000 gives 25; the fraction is truncated.
            val durationMs = timeline.total.toFloat()
            val progress = if (durationMs == 0.0f) {
                0
            } else {
                (value / durationMs * 100).toInt()
            }
            val totalDuration = progressCalculator.formatDuration(timeline.total.toLong())
            // postValue works from any thread. If several positions arrive before the main thread
            // runs, only the last one is delivered.
            uiState.postValue(
                UiState(
                    playbackProgress = progress,
                    playbackProgressText = progressCalculator.formatDuration(value),
                    playingValue = progressCalculator.formatDuration(value),
                    totalDurationValue = "/$totalDuration",
                    playerPositionMs = value
                )
            )
        }
    }

    companion object {
        private const val TAG = "VEV2PreviewVM"
    }
}
