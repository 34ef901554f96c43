/*
 * Koin definition building an ObjectEditorConfig from six positional literals, so their meaning
 * depends on the constructor's parameter order.
 */
package app.di

import editor4.ObjectEditorConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ThrottleConfigDefinition : (Scope, ParametersHolder) -> ObjectEditorConfig {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ObjectEditorConfig {
        return ObjectEditorConfig(4, 2, 16, 2000L, 100L, 2L)
    }
}
