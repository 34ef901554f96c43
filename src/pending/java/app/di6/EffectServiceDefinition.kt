/*
 * Koin definition that returns a new EmptyQueryProvider, typed only as Any, without reading the
 * scope or parameters.
 */
package app.di6

import app.editor.EmptyQueryProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EffectServiceDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return EmptyQueryProvider()
    }
}
