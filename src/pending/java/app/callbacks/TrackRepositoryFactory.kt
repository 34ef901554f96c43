package app.callbacks

import app.tallarel.TallarelApiClient
import okhttp3.Interceptor

/**
 * Koin-фабрика (single) для TallarelApiClient
 */
object TrackRepositoryFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        // Same internetAvailabilityInterceptor name as ApiClient, NetworkModule and NetworkBinding
        // use.
        return TallarelApiClient(
            scope.a(null, Interceptor::class, dt.a_2.n("internetAvailabilityInterceptor")) as Interceptor
        )
    }
}
