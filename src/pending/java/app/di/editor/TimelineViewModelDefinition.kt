/*
 * Builds a BlurEditorViewModel from instances resolved with get on the receiver scope and passed
 * by name. The ParametersHolder is not read.
 */
package app.di.editor

import android.content.Context
import app.alert.DialogPresenter
import app.auth.AuthToken
import app.background.AspectRatioProvider
import app.background.VibrationEffectPlayer
import app.blur.tools.ActionProvider
import blur.editor.BlurEditorViewModel
import app.di.lambda.DefinitionLambda
import app.di.parameters.ParametersHolder
import app.di.scope.KoinScope
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor2.AspectRatioSupplier
import app.editor2.EditorController
import app.editor2.ThumbCollectorPool
import editor4.ObjectEditorConfig
import app.effects.pool.EffectRendererPool
import app.effects.pool.ScaleType
import app.effects.ui.TimeFormatter
import app.effects7.EffectsSettings
import app.network.MediaFileStore
import com.fenriro.sdk.veui.data.session.a_2

/**
 * Passes the same AuthToken strings for TimeFormatter and ScaleType as EditorViewModelDefinition,
 * so both view models make identical qualified requests. Some parameters take types their names do
 * not suggest: editorPlayerPipDelegate receives the ObjectEditorConfig, warningAlertDelegate the
 * DialogPresenter, timeFormatterFactory an ActionProvider, getNamedTimeFormatter a
 * ThumbCollectorPool and captionTracksHolder an a_2.
 */
@JvmField
val TimelineViewModelDefinition: DefinitionLambda<KoinScope, ParametersHolder, BlurEditorViewModel> = {
    BlurEditorViewModel(
        context = get<Context>(),
        glHandler = get<EffectRendererPool>(),
        effectsSettings = get<EffectsSettings>(),
        editorController = get<EditorController>(),
        resolutionCalculator = get<ResolutionCalculator>(),
        vibrationPlayer = get<VibrationEffectPlayer>(),
        timelineDurationFormatter = get<TimeFormatter>(AuthToken("timelineDurationFormatter")),
        captionTracksHolder = get<a_2>(),
        resolutionProvider = get<ResolutionProvider>(),
        scaleType = get<ScaleType>(AuthToken("editorVideoScaleType")),
        aspectRatioProvider = get<AspectRatioProvider>(),
        aspectRatioSupplier = get<AspectRatioSupplier>(),
        editorPlayerPipDelegate = get<ObjectEditorConfig>(),
        warningAlertDelegate = get<DialogPresenter>(),
        timeFormatterFactory = get<ActionProvider>(),
        getNamedTimeFormatter = get<ThumbCollectorPool>(),
        mediaFileStore = get<MediaFileStore>()
    )
}
