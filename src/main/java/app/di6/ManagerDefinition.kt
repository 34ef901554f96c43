/*
 * Koin definition that satisfies StringIndexResolver requests with a new StringColorGenerator and
 * takes nothing from the scope or parameters.
 */
package app.di6

import app.editor2.StringIndexResolver
import app.editor2.StringColorGenerator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ManagerDefinition : (Scope, ParametersHolder) -> StringIndexResolver {
    override fun invoke(scope: Scope, params: ParametersHolder): StringIndexResolver {
        return StringColorGenerator()
    }
}
