/*
 * Koin definition that returns a new ObjectEditorConfig built from its constructor defaults,
 * ignoring both the scope and the parameters.
 */
package app.di.editor

import editor4.ObjectEditorConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Default factory for empty ObjectEditorConfig.
 */
internal object DefaultSettingsFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return ObjectEditorConfig()
    }
}
