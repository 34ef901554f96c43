/*
 * Koin definition that assembles a ZenteToViewModel from twenty-eight dependencies resolved out of
 * the scope and takes nothing from the parameters. Every lookup runs eagerly, in the order
 * written, before the constructor is called, so a single missing binding makes Koin fail the whole
 * construction before any view model exists. Five lookups use named qualifiers to tell apart
 * bindings that share a type: the music track PickerContract, two TimeFormatter bindings, the
 * editor video ScaleType and the extra Bundle. All other lookups are by class alone and pick up
 * the unqualified binding of that type.
 */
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
import app.effects.ui.TrackData
import androidx.fragment.app.Fragment
import com.fenriro.sdk.veui.data.session.EditorSession
import app.editor2.AspectRatioSupplier
import app.editor2.EditorController
import app.editor2.RecordingConfigBuilder
import app.editor2.ThumbCollectorPool
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Factory for ZenteToViewModel.
 */
internal object GarneRexViewModelFactory : (Scope, ParametersHolder) -> ZenteToViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ZenteToViewModel {
        // The context is taken from the Context binding here, not through
        // androidContext().
        val context: Context = scope.get(Context::class)
        val effectRendererPool: EffectRendererPool = scope.get(EffectRendererPool::class)
        val effectsSettings: EffectsSettings = scope.get(EffectsSettings::class)
        val editorController: EditorController = scope.get(EditorController::class)
        // Koin matches only the raw PickerContract class and the qualifier here; the TrackData and
        // Fragment type arguments come from the declared variable type and are not checked during
        // the lookup.
        val musicTrackProvider: PickerContract<TrackData, Fragment> =
            scope.get(PickerContract::class, named("musicTrackProvider"))
        val defaultPlaybackState: ZenteToConfig = scope.get(ZenteToConfig::class)
        val musicPlayer: MusicPlayer = scope.get(MusicPlayer::class)
        val mediaDurationReader: MediaDurationReader = scope.get(MediaDurationReader::class)
        val voiceRecorder: VoiceRecorder = scope.get(VoiceRecorder::class)
        val resolutionCalculator: ResolutionCalculator = scope.get(ResolutionCalculator::class)
        val vibrationEffectPlayer: VibrationEffectPlayer = scope.get(VibrationEffectPlayer::class)
        val editorSession: EditorSession = scope.get(EditorSession::class)
        // timelineDurationFormatter goes into the eighth constructor slot and
        // musicTrimmerDurationFormatter into the fifteenth; because both are TimeFormatter,
        // exchanging them would still compile.
        val timelineDurationFormatter: TimeFormatter =
            scope.get(TimeFormatter::class, named("timelineDurationFormatter"))
        val musicTrimmerDurationFormatter: TimeFormatter =
            scope.get(TimeFormatter::class, named("musicTrimmerDurationFormatter"))
        val effectItemProvider: EffectItemProvider = scope.get(EffectItemProvider::class)
        val positionResolver: PositionResolver = scope.get(PositionResolver::class)
        val audioFileRepository: AudioFileRepository = scope.get(AudioFileRepository::class)
        val audioEqualizer: AudioEqualizer = scope.get(AudioEqualizer::class)
        val effectChooser: EffectChooser = scope.get(EffectChooser::class)
        val dialogPresenter: DialogPresenter = scope.get(DialogPresenter::class)
        val resolutionProvider: ResolutionProvider = scope.get(ResolutionProvider::class)
        // Only a ScaleType bound under the editorVideoScaleType qualifier satisfies this lookup;
        // an unqualified ScaleType binding is not used.
        val scaleType: ScaleType =
            scope.get(ScaleType::class, named("editorVideoScaleType"))
        val aspectRatioProvider: AspectRatioProvider = scope.get(AspectRatioProvider::class)
        val editorViewModelHost: EditorViewModelHost = scope.get(EditorViewModelHost::class)
        val aspectRatioSupplier: AspectRatioSupplier = scope.get(AspectRatioSupplier::class)
        val thumbCollectorPool: ThumbCollectorPool = scope.get(ThumbCollectorPool::class)
        val recordingConfigBuilder: RecordingConfigBuilder =
            scope.get(RecordingConfigBuilder::class)
        // The Bundle comes from a qualified binding in the scope rather than from params, so it
        // must be registered before this factory runs.
        val bundle: Bundle = scope.get(Bundle::class, named("garneRexExtraBundle"))
        // Arguments are passed by position, so this list, not the lookup order above, must follow
        // the ZenteToViewModel constructor's parameter order, ending with the bundle.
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
