/*
 * Koin definition that creates a new ServiceB with no arguments, ignoring the scope and
 * parameters.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ServiceDefinitionB : (Scope, ParametersHolder) -> ServiceB {

    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): ServiceB {
        return ServiceB()
    }
}
