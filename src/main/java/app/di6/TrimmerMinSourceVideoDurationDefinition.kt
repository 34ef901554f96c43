/*
 * Koin definition that resolves EditorConfig and yields its trimmerMinSourceVideoDurationMs value,
 * read at the moment this definition is resolved.
 */
package app.di6

import app.editor.EditorConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val TrimmerMinSourceVideoDurationDefinition = { scope: Scope, _: ParametersHolder ->
    val config = scope.get<EditorConfig>()
    config.trimmerMinSourceVideoDurationMs // Return the property value
}
