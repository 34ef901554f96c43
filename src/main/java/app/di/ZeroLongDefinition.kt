/*
 * Koin definition that supplies the Long value zero, ignoring the scope and parameters.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ZeroLongDefinition : (Scope, ParametersHolder) -> Long {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Long {
        return 0L
    }
}
