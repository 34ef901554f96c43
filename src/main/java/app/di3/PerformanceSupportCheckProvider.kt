/*
 * Koin definition that builds a PerformanceSupportCheck around the PerformanceLevelProvider that
 * the same scope resolves.
 */
package app.di3

import app.dispatch.PerformanceLevelProvider
import app.dispatch.PerformanceSupportCheck
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PerformanceSupportCheckProvider : Function2<Scope, ParametersHolder, PerformanceSupportCheck> {

    /**
     * Each call resolves the provider again and wraps it in a new check.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): PerformanceSupportCheck {
        // Requires a PerformanceLevelProvider definition in scope; resolution throws without one.
        return PerformanceSupportCheck(scope.get<PerformanceLevelProvider>())
    }
}
