/*
 * Koin definition that returns the fixed Long 500, whatever scope or parameters it is given.
 */
package app.di6

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DefaultDelayProvider : (Scope, ParametersHolder) -> Long {
    override fun invoke(scope: Scope, params: ParametersHolder): Long {
        return 500L
    }
}
