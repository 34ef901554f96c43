/*
 * Koin definition that returns a new EditorService from its no-argument constructor and reads
 * nothing from the scope or parameters.
 */
package app.di6

import app.editor.service.EditorService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EditorServiceDefinition : (Scope, ParametersHolder) -> EditorService {
    override fun invoke(scope: Scope, params: ParametersHolder): EditorService {
        return EditorService()
    }
}
