package app.di.editor

import editor4.ObjectEditorConfig
import functions.DefinitionLambda
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope

/**
 * Default factory for empty ObjectEditorConfig.
 */
internal object DefaultSettingsFactory : Lambda(2), DefinitionLambda<Any> {
    /**
     * Every field keeps its default value; nothing is read from the scope or the parameters.
     */
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        return ObjectEditorConfig()
    }
}
