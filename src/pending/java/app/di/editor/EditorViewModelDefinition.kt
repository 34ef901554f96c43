/*
 * Builds an ObjectEffectEditorViewModel by resolving every constructor argument with get on the
 * receiver scope. The ParametersHolder is not read, and arguments are passed by name, so their
 * order here does not matter.
 */
package app.di.editor

import android.content.Context
import app.auth.AuthToken
import app.background.AspectRatioProvider
import app.background.VibrationEffectPlayer
import app.di.lambda.DefinitionLambda
import app.di.parameters.ParametersHolder
import app.di.scope.KoinScope
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor.StickerRepository
import app.editor2.AspectRatioSupplier
import app.editor2.EditorController
import app.editor2.ThumbCollectorPool
import editor4.ObjectEditorConfig
import app.effects.pool.EffectRendererPool
import app.effects.pool.ScaleType
import app.effects.ui.PlaybackController
import app.effects.ui.TimeFormatter
import app.effects6.EffectCollection
import app.effects6.EffectsProvider
import app.effects7.EffectsSettings
import app.network.MediaFileStore
import app.objecteditor.viewmodel.ObjectEffectEditorViewModel
import app.text.render.TextRenderer
import app.alert.DialogPresenter
import captions2.ObjectEffectFinder
import text.TextStyleCatalog
import ui.timeline.effects.FeatureFactory
import com.fenriro.sdk.veui.data.captions.e_2

/**
 * Most lookups name the type explicitly, while getEditorController and editorConfig leave it to be
 * inferred from the constructor's parameter types. The TimeFormatter and ScaleType lookups also
 * pass an AuthToken built from "timelineDurationFormatter" and "editorVideoScaleType", so changing
 * either string changes what those calls request. Some parameters take types their names do not
 * suggest: timeFormatterFactory receives a ThumbCollectorPool, imageProvider a StickerRepository
 * and captionsProcess an e_2.
 */
@JvmField
val EditorViewModelDefinition: DefinitionLambda<KoinScope, ParametersHolder, ObjectEffectEditorViewModel> = {
    ObjectEffectEditorViewModel(
        context = get<Context>(),
        glHandler = get<EffectRendererPool>(),
        effectsSettings = get<EffectsSettings>(),
        editorController = get<EditorController>(),
        resolutionCalculator = get<ResolutionCalculator>(),
        vibrationPlayer = get<VibrationEffectPlayer>(),
        getEditorController = get(),
        editorConfig = get(),
        tracksConfig = get<ObjectEditorConfig>(),
        imageProvider = get<StickerRepository>(),
        dialogPresenter = get<DialogPresenter>(),
        timelineDurationFormatter = get<TimeFormatter>(AuthToken("timelineDurationFormatter")),
        featureFactory = get<FeatureFactory>(),
        resolutionProvider = get<ResolutionProvider>(),
        scaleType = get<ScaleType>(AuthToken("editorVideoScaleType")),
        aspectRatioProvider = get<AspectRatioProvider>(),
        aspectRatioSupplier = get<AspectRatioSupplier>(),
        timeFormatterFactory = get<ThumbCollectorPool>(),
        effectCollection = get<EffectCollection>(),
        effectsProvider = get<EffectsProvider>(),
        captionsProcess = get<e_2>(),
        objectEffectFinder = get<ObjectEffectFinder>(),
        playbackController = get<PlaybackController>(),
        styleManager = get<TextStyleCatalog>(),
        textRenderer = get<TextRenderer>(),
        mediaFileStore = get<MediaFileStore>()
    )
}
