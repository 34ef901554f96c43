/*
 * Koin definition that builds an EditorConfig from an empty argument list, ignoring scope and
 * parameters.
 */
package app.di6

import app.editor.EditorConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val EditorConfigDefinition = { _: Scope, _: ParametersHolder ->
    // Create the singleton instance
    EditorConfig(
    )
}
