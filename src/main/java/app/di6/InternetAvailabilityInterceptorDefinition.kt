/*
 * Koin definition that creates the CaptionsFeature around the OkHttp Interceptor registered under
 * the internetAvailabilityInterceptor qualifier, which must be bound in the scope or resolution
 * fails.
 */
package app.di6

import captions2.CaptionsFeature
import okhttp3.Interceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object InternetAvailabilityInterceptorDefinition : (Scope, ParametersHolder) -> CaptionsFeature {
    override fun invoke(scope: Scope, params: ParametersHolder): CaptionsFeature {
        val okHttpClient: Interceptor = scope.get(
            named("internetAvailabilityInterceptor")
        )

        return CaptionsFeature(okHttpClient)
    }
}
