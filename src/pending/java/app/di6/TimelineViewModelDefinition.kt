/*
 * Koin definition that builds a VideoTrimmerViewModel from the Android context and twenty-four
 * resolved dependencies, passed by name. Most lookups are unqualified, but five use named
 * qualifiers that must match a registration exactly: "mediaDataProvider" for PickerContract,
 * "timelineDurationFormatter" for TimeFormatter, "audioDurationExtractor" and
 * "videoDurationExtractor" to tell apart two MediaDurationReader bindings, and
 * "videoEditorSingleVideoMode" for a plain Boolean.
 */
package app.di6

import app.alert.DialogPresenter
import app.aspect.AspectViewModel
import app.background.VibrationEffectPlayer
import app.dispatch.PerformanceLevelProvider
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor.EditorConfig
import app.editor.timeline.TimelineStore
import app.editor.timeline.VideoTrimmerViewModel
import app.editor2.AspectRatioSupplier
import app.editor2.EditorController
import app.editor2.EditorEffects
import app.editor2.RecordingConfigBuilder
import app.editor2.ThumbCollectorPool
import app.effects.pool.EffectRendererPool
import app.effects.ui.AudioFileRepository
import app.effects.ui.MediaPlayerControls
import app.effects.ui.TimeFormatter
import app.media5.MediaDurationReader
import aspect.AspectsSource
import app.ui2.PickerContract
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The PickerContract lookup also passes MediaDataProviderDefault, so its definition receives a
 * ParametersHolder holding false. EditorConfig fills onUpdateLayoutCallback and DialogPresenter
 * fills onUpdateLpLayoutCallback, so each must fit that parameter's type. Lookups run in the
 * written argument order, and the first missing binding aborts construction.
 */
val TimelineViewModelDefinition = { scope: Scope, _: ParametersHolder ->
    val trimmer = VideoTrimmerViewModel(
        context = scope.androidContext(),
        mediaPlayerFactory = scope.get<com.fenriro.sdk.ve.media.k0_2>(),
        editingSession = scope.get<com.fenriro.sdk.veui.data.session.a_2>(),
        audioFileRepository = scope.get<AudioFileRepository>(),
        onUpdateLayoutCallback = scope.get<EditorConfig>(),
        resolutionCalculator = scope.get<ResolutionCalculator>(),
        resolutionProvider = scope.get<ResolutionProvider>(),
        pickerContract = scope.get<PickerContract>(named("mediaDataProvider"), MediaDataProviderDefault),
        onUpdateLpLayoutCallback = scope.get<DialogPresenter>(),
        aspectsSource = scope.get<AspectsSource>(),
        performanceLevelProvider = scope.get<PerformanceLevelProvider>(),
        vibrationEffectPlayer = scope.get<VibrationEffectPlayer>(),
        timeFormatter = scope.get<TimeFormatter>(named("timelineDurationFormatter")),
        aspectViewModel = scope.get<AspectViewModel>(),
        effectRendererPool = scope.get<EffectRendererPool>(),
        mediaPlayerControls = scope.get<MediaPlayerControls>(),
        audioDurationReader = scope.get<MediaDurationReader>(named("audioDurationExtractor")),
        videoDurationReader = scope.get<MediaDurationReader>(named("videoDurationExtractor")),
        videoEditorSingleVideoMode = scope.get<Boolean>(named("videoEditorSingleVideoMode")),
        aspectRatioSupplier = scope.get<AspectRatioSupplier>(),
        thumbCollectorPool = scope.get<ThumbCollectorPool>(),
        timelineStore = scope.get<TimelineStore>(),
        editorEffects = scope.get<EditorEffects>(),
        editorController = scope.get<EditorController>(),
        recordingConfigBuilder = scope.get<RecordingConfigBuilder>(),
    )
    trimmer

}
