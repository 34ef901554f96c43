/*
 * Koin definition holding a ScreenState and passing it, together with the scope, to construct a
 * ConfigProvider on each invocation.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ConfigProviderDefinition(val screenState: ScreenState) : (Scope, ParametersHolder) -> ConfigProvider {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ConfigProvider {
        return ConfigProvider(scope, screenState)
    }
}
