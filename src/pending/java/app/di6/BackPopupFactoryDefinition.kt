package app.di6

import editor3.BackPopupFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * This Koin definition builds a BackPopupFactory and reads no scope dependencies or parameters.
 */
object BackPopupFactoryDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return BackPopupFactory()
    }
}
