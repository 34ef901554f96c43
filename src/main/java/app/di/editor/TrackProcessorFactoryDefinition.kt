package app.di.editor

import app.editor.EditorConfig
import editor4.ObjectEditorConfig
import app.giphy.SourceHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import ui.timeline.effects.EffectFeatureFactory

/**
 * Builds an EffectFeatureFactory from the EditorConfig, ObjectEditorConfig and SourceHolder that
 * are resolved from the calling scope. Its internal visibility limits use to this Kotlin module.
 */
@JvmField
internal val TrackProcessorFactoryDefinition: Scope.(ParametersHolder) -> EffectFeatureFactory = {
    EffectFeatureFactory(
        config = get<EditorConfig>(),
        editorState = get<ObjectEditorConfig>(),
        resources = get<SourceHolder>(),
    )
}
