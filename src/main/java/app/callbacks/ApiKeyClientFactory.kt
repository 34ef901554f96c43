/*
 * Builds a ParamMap from the NetworkModule resolved through Koin and a one-entry header map whose
 * API_KEY value is read from ApiTokenHolder.token each time invoke runs.
 */
package app.callbacks

import app.analytics.sender.ApiTokenHolder
import app.header.NetworkModule
import app.header.ParamMap
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin-фабрика (single) для ParamMap с заголовком API_KEY
 */
object ApiKeyClientFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        val headers = mapOf("API_KEY" to ApiTokenHolder.token)
        return ParamMap(
            scope.get<NetworkModule>(),
            headers
        )
    }
}
