package app.di

import app.zenteto.ZenteToConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PoolConfigDefinition : (Scope, ParametersHolder) -> ZenteToConfig {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ZenteToConfig {
        // Constant ZenteToConfig. The positional arguments must follow the constructor's
        // parameter order.
        return ZenteToConfig(4, 10, 32, 100L, 100L, 2L)
    }
}
