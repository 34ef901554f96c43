package app.di.editor

import app.di.lambda.DefinitionLambda
import app.di.parameters.ParametersHolder
import app.di.scope.KoinScope
import app.editor.EditorConfig
import editor4.ObjectEditorConfig
import app.giphy.SourceHolder
import ui.timeline.effects.EffectFeatureFactory

/**
 * Resolves EditorConfig, ObjectEditorConfig and SourceHolder from the same scope on each call.
 */
@JvmField
val TrackProcessorFactoryDefinition: DefinitionLambda<KoinScope, ParametersHolder, EffectFeatureFactory> = {
    EffectFeatureFactory(
        editorProjectLoaderDelegate = get<EditorConfig>(),
        editorPlayerPipDelegate = get<ObjectEditorConfig>(),
        eventCallback = get<SourceHolder>(),
    )
}
