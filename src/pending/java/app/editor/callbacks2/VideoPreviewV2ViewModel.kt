package app.editor.callbacks2

import android.graphics.Bitmap
import android.os.ParcelUuid
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.effects6.EffectsListScaler
import app.common.createDurationFormatter
import app.editor.model.EditorState
import app.editor.model.PlayerState
import app.editor.model.TrimState
import app.effects.ui.CheckableData
import app.effects.ui.TimeFormatter
import app.effects.ui.timeformat.formatWithDefaultLocale
import logging.LoggerHolder
import app.playback.PlaybackController
import app.playback.TimelineController
import app.resources.ResourceProvider
import app.resources.SettingsProvider
import app.video.VideoInfo
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@SuppressWarnings("LongMethod", "MagicNumber")
internal class VideoPreviewV2ViewModel(
    private val playbackController: PlaybackController,
    private val timelineController: TimelineController,
    private val editorState: EditorState,
    private val trimState: TrimState,
    private val musicEffects: com.fenriro.sdk.veui.domain.b_2,
    private val resourceProvider: ResourceProvider,
    private val settingsProvider: SettingsProvider,
    private val sessionStore: com.fenriro.sdk.veui.data.session.a_2,
    private val analytics: AnalyticsTracker,
    private val playerState: PlayerState
) : EffectsListScaler() {
    private var thumbsLoader: com.fenriro.sdk.ve.thumbs.b_2? = null
    private val playbackPosition = editorState.playbackPosition
    private val durationFormatter = createDurationFormatter(musicEffects.m)
    private val aspectSettings: MutableLiveData<List<CheckableData<AspectSettings>>> = musicEffects.k
    private val isPlayingLiveData = editorState.positionFlow.asLiveData()
    private val isPlaying = editorState.isPlaying
    private val waveform = MutableLiveData<List<Float>?>()
    private val adjustedAudio = MutableLiveData<AdjustedAudio?>()
    private val selectedTrackIndex = MutableLiveData<Int?>()
    /**
     * replay = 1 hands the latest thumbnails to late collectors. With DROP_OLDEST, tryEmit never
     * suspends or fails; an older list is dropped instead.
     */
    private val thumbsFlow = MutableSharedFlow<List<List<Bitmap>>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val uiState = MutableLiveData<UiState>()
    private val progressCalculator = TimeFormatter()
    private val videoInfo = VideoInfo()
    private val activeEffects = mutableListOf<Any>()
    private val exportState = playerState.exportState
    private val thumbsCallback = ThumbsCallback()

    init {
        // Collection runs in viewModelScope, so it stops when the view model is cleared.
        viewModelScope.launch {
            editorState.positionFlow.collect(PlaybackPositionCollector())
        }
    }

    fun togglePlayback() {
        // A null isPlaying counts as not playing, so the first toggle starts playback.
        val playing = isPlaying.value != true
        Log.d(TAG, "Preview: togglePlay")
        LoggerHolder.logger?.log(
            tag = "VEV2PreviewVM",
            message = "Preview: togglePlay"
        )
        setPlaybackState(isPlaying = playing)
    }

    fun applyAudioDuration(
        effect: EditorMusicEffect,
        duration: Long
    ): EditorMusicEffect {
        // The passed value becomes the timeline start; copy keeps every other field.
        val updatedEffect = effect.copy(
            startOnTimelineMs = duration
        )
        com.fenriro.sdk.veui.domain.b_2.F(musicEffects, updatedEffect, 14)
        // The same updated effect is stored and returned, so callers hold the applied version.
        editorState.applyMusicEffects(listOf(updatedEffect))
        return updatedEffect
    }

    fun setPlaybackState(isPlaying: Boolean) {
        // The filter flag is true only while no active effects are registered.
        val activatePlayback = activeEffects.isEmpty()
        editorState.updatePlayback(isPlaying = isPlaying, filterIsActive = activatePlayback)
    }

    /**
     * Only successful results reach thumbsFlow; metadata and errors are dropped.
     */
    private inner class ThumbsCallback : com.fenriro.sdk.ve.thumbs.i_2 {
        override fun d(thumbsMeta: com.fenriro.sdk.ve.thumbs.c_2.a_2?) {
            // Thumbnail metadata is not used here.
        }

        override fun c(result: Map<ParcelUuid, List<Bitmap>>) {
            // Map keys are discarded; the bitmap lists keep the map's value order.
            thumbsFlow.tryEmit(result.values.toList())
        }

        override fun b(error: Throwable?) {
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
            // of 6000.0f gives 25; the fraction is truncated.
            val progress = if (videoInfo.durationMs == 0.0f) {
                0
            } else {
                (value / videoInfo.durationMs * 100).toInt()
            }
            // The float duration is truncated to whole milliseconds before formatting.
            val totalDuration = progressCalculator.formatWithDefaultLocale(videoInfo.durationMs.toLong())
            // postValue works from any thread. If several positions arrive before the main thread
            // runs, only the last one is delivered.
            uiState.postValue(
                UiState(
                    playbackProgress = progress,
                    playbackProgressText = progressCalculator.formatWithDefaultLocale(value),
                    playingValue = progressCalculator.formatWithDefaultLocale(value),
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
