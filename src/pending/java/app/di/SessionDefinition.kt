/*
 * Koin definition that creates a SessionHolder with no arguments; the scope and parameters are not
 * used.
 */
package app.di

import app.session.SessionHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SessionDefinition : (Scope, ParametersHolder) -> SessionHolder {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SessionHolder {
        return SessionHolder()
    }
}
