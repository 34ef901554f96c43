/*
 * Koin definition function that looks up the Interceptor bound under the
 * "internetAvailabilityInterceptor" string qualifier and wraps it in a NetworkConfig; resolution
 * fails unless an interceptor is registered under exactly that name.
 */
package app.di3

import app.autocut.NetworkConfig
import okhttp3.Interceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object InternetAvailabilityProvider :
        Function2<Scope, ParametersHolder, NetworkConfig> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): NetworkConfig {
        val interceptor = scope.get<Interceptor>(StringQualifier("internetAvailabilityInterceptor"))
        return NetworkConfig(interceptor)
    }
}
