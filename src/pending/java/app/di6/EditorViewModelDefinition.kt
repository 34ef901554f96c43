/*
 * Assembles the editor3 EditorViewModel for Koin from the Android context and thirty-seven
 * dependencies resolved from the scope, all passed by name. Most are looked up by type alone. Six
 * are chosen by a named qualifier, because plain types such as Boolean, Bundle, Long or ScaleType
 * could match more than one binding. The aspect package's EditorViewModel is imported under an
 * alias so it can be injected into the editor3 one without a name clash. The parameters holder is
 * never read, so every input comes from the scope.
 */
package app.di6

import android.os.Bundle
import app.alert.DialogPresenter
import app.aspect.EditorViewModel as AspectEditorViewModel
import app.autocut.AutoCutConfigProvider
import app.background.DraftSaveOption
import app.background.MediaDurationReader
import app.background.UnsupportedFormatCallback
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor.EditorAREffectHandler
import app.editor.EditorConfig
import app.editor.EditorDataSource
import app.editor.EditorTimelineSource
import app.editor.StickerRepository
import app.editor3.EditorViewModel
import app.editor2.AspectRatioSupplier
import app.editor2.AudioRateChanger
import app.editor2.EditorController
import app.editor2.EditorEffects
import app.editor2.StringIndexResolver
import app.editor2.ThumbCollectorPool
import app.effects.pool.EffectRendererPool
import app.effects.pool.ScaleType
import app.effects.ui.AudioFileRepository
import app.effects.ui.MediaPlayerControls
import app.effects.ui.PositionResolver
import app.effects.ui.TimeFormatter
import app.effects6.EffectsProvider
import app.effects7.EffectsSettings
import app.giphy.SourceHolder
import app.network.MediaFileStore
import app.text.render.TextRenderer
import app.ui2.PopupCreator
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.data.session.EditorSession
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import text.TextStyleCatalog

internal object EditorViewModelDefinition : (Scope, ParametersHolder) -> EditorViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): EditorViewModel {
        // Koin resolves each get in the order written, and if any lookup has no matching
        // definition it throws and no view model is built. The musicTrackProvider lookup states no
        // type, so Koin infers it from that constructor parameter and pairs it with the name.
        // DraftSaveOption is unqualified, so whichever DraftSaveOption binding the scope holds
        // decides the save behaviour. Qualifier names are plain strings that must equal the
        // registered names exactly, and a typo shows up only at resolution time, not at compile
        // time.
        return EditorViewModel(
            context = scope.androidContext(),
            editorAREffectHandler = scope.get<EditorAREffectHandler>(),
            session = scope.get<EditorSession>(),
            stickerDataSource = scope.get<StickerRepository>(),
            editorConfig = scope.get<EditorConfig>(),
            editorEffects = scope.get<EditorEffects>(),
            sourceHolder = scope.get<SourceHolder>(),
            effectsSettings = scope.get<EffectsSettings>(),
            effectsProvider = scope.get<EffectsProvider>(),
            resolutionCalculator = scope.get<ResolutionCalculator>(),
            effectRendererPool = scope.get<EffectRendererPool>(),
            editorDataSource = scope.get<EditorDataSource>(),
            editorController = scope.get<EditorController>(),
            timelineSource = scope.get<EditorTimelineSource>(),
            audioFileRepository = scope.get<AudioFileRepository>(),
            dialogPresenter = scope.get<DialogPresenter>(),
            stringIndexResolver = scope.get<StringIndexResolver>(),
            resolutionProvider = scope.get<ResolutionProvider>(),
            saveOption = scope.get<DraftSaveOption>(),
            scaleType = scope.get<ScaleType>(named("editorVideoScaleType")),
            editorViewModel = scope.get<AspectEditorViewModel>(),
            mediaDurationReader = scope.get<MediaDurationReader>(),
            thumbCollectorPool = scope.get<ThumbCollectorPool>(),
            getAspectRatios = scope.get<AspectRatioSupplier>(),
            dialogCreator = scope.get<PopupCreator>(named("editorBackDialog")),
            coverVideoValidator = scope.get<CaptionsProcess>(),
            configProvider = scope.get<AutoCutConfigProvider>(),
            isSeamlessAiCutEnabled = scope.get<Boolean>(named("autoCutConfigured")),
            audioRateChanger = scope.get<AudioRateChanger>(),
            unsupportedFormatCallback = scope.get<UnsupportedFormatCallback>(),
            playerController = scope.get<MediaPlayerControls>(),
            timeFormatter = scope.get<TimeFormatter>(named("audioDurationFormatter")),
            musicTrackProvider = scope.get(named("recommendedSoundsMusicTrackProvider")),
            positionResolver = scope.get<PositionResolver>(),
            textStyleRepository = scope.get<TextStyleCatalog>(),
            textRenderer = scope.get<TextRenderer>(),
            garneRexProviderExtraBundle = scope.get<Bundle>(named("garneRexExtraBundle")),
            coverImageValidator = scope.get<MediaFileStore>(),
        )
    }
}
