/*
 * Creates a TallarelApiClient around the OkHttp Interceptor registered under
 * internetAvailabilityInterceptor. The NetworkModule factory resolves its interceptor by the same
 * name string.
 */
package app.callbacks

import app.tallarel.TallarelApiClient
import okhttp3.Interceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Koin-фабрика (single) для TallarelApiClient
 */
object TrackRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return TallarelApiClient(
            scope.get<Interceptor>(named("internetAvailabilityInterceptor"))
        )
    }
}
