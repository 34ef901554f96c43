/*
 * Runs an auto-cut screen: it loads themes for the current video segments, applies the first one,
 * downloads that theme's audio track, and then loads the theme's segments, effects and music into
 * the video player. startProcessing starts two coroutines in viewModelScope. One feeds progress
 * values into processingProgress. The other runs ThemesLoadFlow on the IO dispatcher, and
 * ThemeStateCollector turns its results into either an applyTheme call or an error state.
 * applyTheme downloads the track, ThemeDownloadCollector routes each TrackResult, and a downloaded
 * file passes through applyThemeWithTrack into applyThemeSegments, which sets viewState to
 * ScreenStateReady. Every start of work cancels the previous job of the same kind, so only the
 * latest run writes the shared flows and LiveData.
 */
package autocut

import android.app.Application
import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.alert.DialogPresenter
import app.autocut.AutoCutResult
import app.autocut.AutoCutTheme
import app.autocut.AutoCutThemesRepository
import app.autocut.ThemeHolder
import app.autocut.ThemeListProvider
import app.autocut.ThemesErrorHandler
import app.autocut.ThemesLoadFlow
import app.autocut.TrackResult
import app.background.AspectRatioProvider
import logging.LoggerHolder
import autocut.ScreenState.ScreenStateError
import autocut.ScreenState.ScreenStateIdle
import autocut.ScreenState.ScreenStateProcessing
import autocut.ScreenState.ScreenStateReady
import app.core.ext.toStack
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor2.EditorController
import app.editor2.EditorEffects
import app.effects.model.EffectStack
import app.effects.pool.EffectRendererPool
import app.effects.pool.VideoPlayer
import app.effects.ui.VideoMetadataReader
import app.effects6.TimelineState
import app.ui2.SingleEvent
import app.video.resolution.VideoRecordRange
import app.video.util.SegmentIndex
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import effects.TimelineEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID

internal class AutoCutViewModel constructor(
    application: Application,
    internal val effectRendererPool: EffectRendererPool,
    internal val resolutionProvider: ResolutionProvider,
    internal val resolutionCalculator: ResolutionCalculator,
    internal val editorController: EditorController,
    private val autoCutThemesRepository: AutoCutThemesRepository,
    internal val sessionManager: EditorSession,
    private val defaultAspectProvider: AspectRatioProvider,
    internal val sessionHolder: EditorSession,
    internal val editorEffects: EditorEffects,
    internal val dialogPresenter: DialogPresenter
) : AndroidViewModel(application) {

    /**
     * appliedTheme is set as soon as a download starts, while selectedTheme is set only after a
     * track arrives and the segments are applied. The two therefore differ while a download runs
     * or after one fails.
     */
    internal var appliedTheme: AutoCutTheme? = null
    internal var selectedTheme: AutoCutTheme? = null

    /**
     * Written only by ProcessingProgressCollector, from the progress flow that startProcessing
     * launches.
     */
    internal val processingProgress = MutableStateFlow(0)

    /**
     * Starts Idle and goes back to Idle on each startProcessing. applyThemeSegments moves it to
     * Ready, and a failed load moves it to Error after one second. ThemeDownloadCollector reads it
     * to choose how download results are presented.
     */
    internal val viewState = MutableStateFlow<ScreenState>(ScreenStateIdle)

    /**
     * Starts as PLAYING. pause and play change it only when updateState is true, so callers can
     * drive the player without changing the shown state.
     */
    internal val playbackState = MutableLiveData(TimelineState.PLAYING)
    /**
     * Tracks the audio download only once themes are on screen; see ThemeDownloadCollector.
     */
    internal val presentationState = MutableLiveData<PresentationState>(PresentationState.Idle)

    /**
     * Every player call below goes through a safe call, so with no player attached the state
     * fields still change but nothing plays.
     */
    var playerController: VideoPlayer? = null
    internal val segmentsState = MutableStateFlow<List<VideoRecordRange>>(emptyList())
    /**
     * The full list from the last non-empty successful load; applyThemeSegments marks which entry
     * is checked.
     */
    internal var themes: List<AutoCutTheme> = emptyList()

    internal var effects: List<TimelineEffect> = emptyList()

    /**
     * Fired when a download reports Empty while themes are shown; themeErrorEvent fires on any
     * TrackResult.Error.
     */
    val themeAppliedEvent = MutableLiveData<SingleEvent<Unit>>()

    val themeErrorEvent = MutableLiveData<SingleEvent<Unit>>()

    val progressEvent = MutableLiveData<SingleEvent<Int>>()

    /**
     * The player is paused in every case; only the shown playback state depends on updateState.
     */
    fun pause(updateState: Boolean) {
        Log.d(AUTO_CUT_TAG, "Pause")
        LoggerHolder.logger?.log(AUTO_CUT_TAG, "Pause")

        playerController?.pause()
        if (updateState) playbackState.value = TimelineState.PAUSED
    }

    fun play(updateState: Boolean) {
        Log.d(AUTO_CUT_TAG, "Play")
        LoggerHolder.logger?.log(AUTO_CUT_TAG, "Play")
        playerController?.play(true)
        if (updateState) playbackState.value = TimelineState.PLAYING
    }

    /**
     * The previous download job is cancelled before the new one starts. If theme A and then theme
     * B are chosen quickly, only B's results reach a ThemeDownloadCollector, while appliedTheme
     * already points at B.
     */
    internal fun applyTheme(newTheme: AutoCutTheme) {
        Log.d(AUTO_CUT_TAG, "Apply theme = $newTheme")
        LoggerHolder.logger?.log(AUTO_CUT_TAG, "Apply theme = $newTheme")
        appliedTheme = newTheme
        applyThemeJob?.cancel()
        applyThemeJob = viewModelScope.launch {
            autoCutThemesRepository
                .downloadAudioTrack(newTheme.trackId, newTheme.trackUrl)
                .collect(ThemeDownloadCollector(this@AutoCutViewModel, newTheme))
        }
    }

    internal var applyThemeJob: Job? = null

    /**
     * Order matters here: segments and selection are recorded, then the player gets ranges,
     * effects and a seek. viewState becomes Ready last, so observers of Ready find the player
     * already configured.
     */
    internal fun applyThemeSegments(theme: AutoCutTheme) {
        val segments = theme.videos
        segmentsState.value = segments
        selectedTheme = theme
        // Each theme is marked checked by equality with the given one, so any entry equal to it is
        // checked.
        val checkableThemes =
            themes.map { app.effects.ui.CheckableData(it, it == theme) }

        Log.d(AUTO_CUT_TAG, "===== Apply theme = [${theme.trackName} : ${theme.trackUrl}]")
        LoggerHolder.logger?.log(AUTO_CUT_TAG, "===== Apply theme = [${theme.trackName} : ${theme.trackUrl}]")
        segments.forEachIndexed { index, segment ->
            val playFromMs = segment.playFromMs
            val playToMs = segment.playToMs
            val sourceUri = segment.sourceUri
            Log.d(AUTO_CUT_TAG, "$index - segment $sourceUri - [$playFromMs - $playToMs] ms")
            LoggerHolder.logger?.log(AUTO_CUT_TAG, "$index - segment $sourceUri - [$playFromMs - $playToMs] ms")
        }
        theme.effects.forEachIndexed { index, effect ->
            val drawable = effect.drawable
            val startTime = effect.startTime
            val endTime = effect.endTime
            Log.d(AUTO_CUT_TAG, "$index - effect - $drawable - [$startTime - $endTime] ms")
            LoggerHolder.logger?.log(AUTO_CUT_TAG, "$index - effect - $drawable - [$startTime - $endTime] ms")
        }


        Log.d(AUTO_CUT_TAG, "Set theme video ranges = $segments")
        LoggerHolder.logger?.log(AUTO_CUT_TAG, "Set theme video ranges = $segments")
        playerController?.setVideoRanges(repeatFrom = -1, segments)
        playerController?.setEffects(EffectStack(autocutStack = theme.effects.toStack()))
        // Seeks to the start without playing; playbackState is not touched here.
        playerController?.seek(timeMs = 0, doPlay = false)
        viewState.value = ScreenStateReady(checkableThemes)
    }

    /**
     * Computed on each read. It uses the session's aspect settings if present. Otherwise it opens
     * a VideoMetadataReader on the first segment's source, closed by use, and returns its aspect
     * ratio. With no segments or no reader, it falls back to defaultAspectProvider.
     */
    val aspectRatio: AspectRatio
        get() = sessionManager.aspectSettings?.aspectRatio
            ?: segmentsState.value.firstOrNull()?.sourceUri
                ?.let {
                    VideoMetadataReader.create(
                        getApplication<Application>().applicationContext,
                        it
                    )
                }
                ?.use { it.getAspectRatio() }
            ?: defaultAspectProvider.provide()

    // AUTO CUT PART

    private var themeCache: SegmentIndex? = null

    /**
     * processingJob carries the progress flow, and startProcessingJob carries the theme load.
     * processingSession keeps the ThemeHolder created by the latest startProcessing.
     */
    internal var processingJob: Job? = null
    internal var processingSession: ThemeHolder? = null
    private var startProcessingJob: Job? = null

    fun startProcessing() {
        Log.d(AUTO_CUT_TAG, "Start processing")
        LoggerHolder.logger?.log(AUTO_CUT_TAG, "Start processing")

        processingJob?.cancel()
        processingJob = viewModelScope.launch {
            // Each Int this flow emits goes through ProcessingProgressCollector into
            // processingProgress; cancelling processingJob stops it.
            flow { startCountingProgress() }
                .collect(ProcessingProgressCollector(this@AutoCutViewModel))
        }

        startProcessingJob?.cancel()
        startProcessingJob = viewModelScope.launch {
            Log.d(AUTO_CUT_TAG, "Emit Loading")
            LoggerHolder.logger?.log(AUTO_CUT_TAG, "Emit Loading")
            // Resetting to Idle also makes ThemeDownloadCollector use its quiet branch for the
            // first theme applied after this load.
            viewState.value = ScreenStateIdle

            val themeHolder = ThemeHolder()
            processingSession = themeHolder

            val scope = viewModelScope
            val context = getApplication<Application>().applicationContext
            // A snapshot taken at launch, so later changes to segmentsState do not affect this
            // load.
            val segments = segmentsState.value
            val pooled = ThemeListProvider(themeHolder)

            // catch comes before flowOn, so it handles exceptions from the load running on IO.
            // ThemesErrorHandler receives the flow's collector and the exception. Collection, and
            // therefore all state writes, stays in viewModelScope's context.
            flow { ThemesLoadFlow(segments, autoCutThemesRepository, pooled, context, scope).load(this) }
                .catch { ThemesErrorHandler(this, it).handle() }
                .flowOn(Dispatchers.IO)
                .collect(ThemeStateCollector(this@AutoCutViewModel))
        }
    }

    /**
     * Turns each AutoCutResult from the theme load into screen state, or into a first applyTheme
     * call.
     */
    class ThemeStateCollector(private val viewModel: AutoCutViewModel) : FlowCollector<AutoCutResult> {

        override suspend fun emit(value: AutoCutResult) {
            handleThemeState(value)
        }

        private suspend fun handleThemeState(result: AutoCutResult) {
            Log.d(AUTO_CUT_TAG, "Received new state = $result")
            LoggerHolder.logger?.log(AUTO_CUT_TAG, "Received new state = $result")

            when (result) {
                is AutoCutResult.Success -> result.themes.let { themes ->
                    Log.d(AUTO_CUT_TAG, "Handle themes: count = ${themes.size}, data = $themes")
                    LoggerHolder.logger?.log(AUTO_CUT_TAG, "Handle themes: count = ${themes.size}, data = $themes")

                    // An empty Success changes nothing, so themes and viewState keep their
                    // previous values.
                    if (themes.isNotEmpty()) {
                        viewModel.themes = themes
                        // viewState is still Idle here, so this first download neither updates
                        // presentationState nor fires themeAppliedEvent.
                        viewModel.applyTheme(themes.first())
                    }
                }

                is AutoCutResult.Error -> {
                    Log.w(AUTO_CUT_TAG, "Error while loading themes - ${result.message}")
                    LoggerHolder.logger?.log(AUTO_CUT_TAG, "Error while loading themes - ${result.message}")
                    // Suspending here holds the Error state back by one second before it is shown.
                    delay(1000)
                    viewModel.viewState.value = ScreenStateError
                }
            }
        }
    }

    /**
     * Forwards each progress value unchanged into processingProgress.
     */
    internal class ProcessingProgressCollector(private val viewModel: AutoCutViewModel) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            viewModel.processingProgress.value = value
        }
    }

    /**
     * The theme is captured when the download starts, so results always apply to that theme even
     * if appliedTheme changes meanwhile.
     */
    class ThemeDownloadCollector(private val viewModel: AutoCutViewModel, private val theme: AutoCutTheme)
        : FlowCollector<TrackResult> {

        override suspend fun emit(value: TrackResult) {
            Log.d(AUTO_CUT_TAG, "Received downloading state = $value")
            LoggerHolder.logger?.log(AUTO_CUT_TAG, "Received downloading state = $value")

            val presentation = viewModel.presentationState
            val errorEvent = viewModel.themeErrorEvent

            // Once themes are shown, download states also drive the presentation state
            if (viewModel.viewState.value is ScreenStateReady || viewModel.viewState.value is ScreenStateProcessing) {
                // Example: a theme picked on a Ready screen emits Empty, which opens the dialog.
                // Progress values update it, and Success marks it Finished and applies the track.
                when (value) {
                    TrackResult.Empty -> {
                        // Idle is set before themeAppliedEvent opens the progress dialog: a dialog
                        // that read the last download's Finished would close at once and, through
                        // onDismiss, cancel this download.
                        presentation.value = PresentationState.Idle
                        viewModel.themeAppliedEvent.value = SingleEvent(Unit)
                    }

                    is TrackResult.Progress -> presentation.value = PresentationState.Progress(value.progress)
                    is TrackResult.Success -> {
                        presentation.value = PresentationState.Finished
                        applyThemeWithTrack(viewModel, theme, value.file)
                    }

                    is TrackResult.Error -> {
                        Log.w(AUTO_CUT_TAG, "Error while presenting theme = ${value.message}")
                        LoggerHolder.logger?.log(
                            AUTO_CUT_TAG,
                            "Error while presenting theme = ${value.message}"
                        )

                        presentation.value = PresentationState.Finished
                        errorEvent.value = SingleEvent(Unit)
                    }
                }
            } else {
                // Off screen (Idle or Error), Empty and Progress are ignored. Success still
                // applies the track, and Error fires themeErrorEvent without touching
                // presentationState.
                if (value is TrackResult.Success) {
                    applyThemeWithTrack(viewModel, theme, value.file)
                }
                if (value is TrackResult.Error) {
                    Log.w(AUTO_CUT_TAG, "Error while processing theme = ${value.message}")
                    LoggerHolder.logger?.log(
                        AUTO_CUT_TAG,
                        "Error while processing theme = ${value.message}"
                    )
                    errorEvent.value = SingleEvent(Unit)
                }
            }
        }
    }


    companion object {
        /**
         * Wraps the downloaded file as the only music effect and then applies the theme's
         * segments. The clip runs from trackStart for trackEnd minus trackStart. For example, 5000
         * and 35000 give a 30000 ms effect placed at timeline 0, and the same value is used as its
         * normal-speed duration.
         */
        private fun applyThemeWithTrack(
            viewModel: AutoCutViewModel,
            theme: AutoCutTheme,
            file: File
        ) {
            Log.d(AUTO_CUT_TAG, "Apply theme with track = $file, theme = $theme")
            LoggerHolder.logger?.log(AUTO_CUT_TAG, "Apply theme with track = $file, theme = $theme")

            // A fresh UUID is made on every call, so re-applying a theme yields a distinct effect.
            val identifier = ParcelUuid(UUID.randomUUID())
            val track = EditorMusicEffect(
                uuid = identifier,
                sourceUri = Uri.fromFile(file),
                startOnSourceMs = theme.trackStart,
                effectDurationMs = theme.trackEnd - theme.trackStart,
                playUri = Uri.fromFile(file),
                normalSpeedEffectDurationMs = theme.trackEnd - theme.trackStart,
                startOnTimelineMs = 0,
                volume = 1f,
                timelineIndex = 0,
                fadeEffect = FadeEffect.EMPTY,
                sourceTitle = theme.trackName,
                sourceArtist = theme.trackArtist,
                type = MusicEffectType.TRACK,
                coverUrl = theme.trackImg,
                sourceTrackUrl = theme.trackUrl,
                sourceDurationMs = theme.trackDuration,
            )

            // Replaces the whole list, dropping any earlier theme's music.
            viewModel.effects = listOf(track)


            viewModel.playerController?.setMusicEffects(viewModel.effects)
            // Music is set before the segments, so by the time viewState turns Ready the track is
            // already on the player.
            viewModel.applyThemeSegments(theme)
        }
    }
}

/**
 * Shared by the platform log and the optional LoggerHolder logger, so both record the same tag.
 */
private const val AUTO_CUT_TAG = "AutoCut"
