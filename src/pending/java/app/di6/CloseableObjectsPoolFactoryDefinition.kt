/*
 * Koin definition that builds a CloseableObjectsPool configured by the EditorConfig resolved from
 * the same scope.
 */
package app.di6

import app.autocut2.CloseableObjectsPool
import app.editor.EditorConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val CloseableObjectsPoolFactoryDefinition = { scope: Scope, _: ParametersHolder ->
    CloseableObjectsPool(
        editorConfig = scope.get<EditorConfig>(),
    )
}
