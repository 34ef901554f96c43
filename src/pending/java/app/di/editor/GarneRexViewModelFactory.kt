package app.di.editor

import android.content.Context
import android.os.Bundle
import app.alert.DialogPresenter
import app.background.AspectRatioProvider
import app.background.MediaDurationReader
import app.background.VibrationEffectPlayer
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor.VoiceRecorder
import app.effects.pool.EffectRendererPool
import app.effects.pool.ScaleType
import app.effects.ui.AudioFileRepository
import app.effects.ui.EditorViewModelHost
import app.effects.ui.PositionResolver
import app.effects.ui.TimeFormatter
import app.effects7.EffectsSettings
import app.export4.AudioEqualizer
import app.music.editor.ZenteToViewModel
import app.music.editor.MusicPlayer
import app.zenteto.EffectChooser
import app.zenteto.EffectItemProvider
import app.zenteto.ZenteToConfig
import app.ui2.PickerContract
import com.fenriro.sdk.veui.data.session.a_2
import app.editor2.AspectRatioSupplier
import app.editor2.EditorController
import app.editor2.RecordingConfigBuilder
import app.editor2.ThumbCollectorPool
import functions.DefinitionLambda
import koinext.BoolUtils
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope

/**
 * Factory for ZenteToViewModel.
 */
internal object GarneRexViewModelFactory : Lambda(2), DefinitionLambda<Any> {
    /**
     * Resolves 28 dependencies and then passes them by position; the constructor order differs
     * from the resolution order below.
     */
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        // The context is taken from the Context binding here, not through
        // BoolUtils.androidContext.
        val context: Context = scope.get(null, Context::class, null)
        val effectRendererPool: EffectRendererPool = scope.get(null, EffectRendererPool::class, null)
        val effectsSettings: EffectsSettings = scope.get(null, EffectsSettings::class, null)
        val editorController: EditorController = scope.get(null, EditorController::class, null)
        // The qualifier string must match the name used at registration exactly; otherwise a
        // different or missing binding is looked up.
        val musicTrackProvider: PickerContract =
            scope.get(null, PickerContract::class, BoolUtils.named("musicTrackProvider"))
        val defaultPlaybackState: ZenteToConfig = scope.get(null, ZenteToConfig::class, null)
        val musicPlayer: MusicPlayer = scope.get(null, MusicPlayer::class, null)
        val mediaDurationReader: MediaDurationReader = scope.get(null, MediaDurationReader::class, null)
        val voiceRecorder: VoiceRecorder = scope.get(null, VoiceRecorder::class, null)
        val resolutionCalculator: ResolutionCalculator = scope.get(null, ResolutionCalculator::class, null)
        val vibrationEffectPlayer: VibrationEffectPlayer = scope.get(null, VibrationEffectPlayer::class, null)
        val editorSession: a_2 = scope.get(null, a_2::class, null)
        // Two TimeFormatter bindings exist, and only their qualifiers tell them apart.
        val timelineDurationFormatter: TimeFormatter =
            scope.get(null, TimeFormatter::class, BoolUtils.named("timelineDurationFormatter"))
        // This formatter goes to the music trimmer, while the one above goes to the timeline.
        val musicTrimmerDurationFormatter: TimeFormatter =
            scope.get(null, TimeFormatter::class, BoolUtils.named("musicTrimmerDurationFormatter"))
        val effectItemProvider: EffectItemProvider = scope.get(null, EffectItemProvider::class, null)
        val positionResolver: PositionResolver = scope.get(null, PositionResolver::class, null)
        val audioFileRepository: AudioFileRepository = scope.get(null, AudioFileRepository::class, null)
        val audioEqualizer: AudioEqualizer = scope.get(null, AudioEqualizer::class, null)
        val effectChooser: EffectChooser = scope.get(null, EffectChooser::class, null)
        val dialogPresenter: DialogPresenter = scope.get(null, DialogPresenter::class, null)
        val resolutionProvider: ResolutionProvider = scope.get(null, ResolutionProvider::class, null)
        // ScaleType is looked up only under this qualifier, never by type alone.
        val scaleType: ScaleType =
            scope.get(null, ScaleType::class, BoolUtils.named("editorVideoScaleType"))
        val aspectRatioProvider: AspectRatioProvider = scope.get(null, AspectRatioProvider::class, null)
        val editorViewModelHost: EditorViewModelHost = scope.get(null, EditorViewModelHost::class, null)
        val aspectRatioSupplier: AspectRatioSupplier = scope.get(null, AspectRatioSupplier::class, null)
        val thumbCollectorPool: ThumbCollectorPool = scope.get(null, ThumbCollectorPool::class, null)
        val recordingConfigBuilder: RecordingConfigBuilder =
            scope.get(null, RecordingConfigBuilder::class, null)
        // The extra Bundle must be registered under this name in the same scope before the view
        // model is created.
        val bundle: Bundle = scope.get(null, Bundle::class, BoolUtils.named("garneRexExtraBundle"))
        // The arguments are positional. The two TimeFormatters share a type, so swapping their
        // positions still compiles but switches which display each one formats.
        return ZenteToViewModel(
            context,
            effectRendererPool,
            effectsSettings,
            editorController,
            resolutionCalculator,
            resolutionProvider,
            vibrationEffectPlayer,
            timelineDurationFormatter,
            editorSession,
            scaleType,
            aspectRatioProvider,
            aspectRatioSupplier,
            defaultPlaybackState,
            musicPlayer,
            musicTrimmerDurationFormatter,
            effectItemProvider,
            positionResolver,
            musicTrackProvider,
            mediaDurationReader,
            voiceRecorder,
            audioFileRepository,
            audioEqualizer,
            effectChooser,
            dialogPresenter,
            editorViewModelHost,
            thumbCollectorPool,
            recordingConfigBuilder,
            bundle
        )
    }
}
