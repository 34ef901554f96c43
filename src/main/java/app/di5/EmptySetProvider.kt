/*
 * Koin provider that returns an empty set of strings, ignoring the scope and parameters.
 */
package app.di5

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmptySetProvider : (Scope, ParametersHolder) -> Any {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = emptySet<String>()

}
