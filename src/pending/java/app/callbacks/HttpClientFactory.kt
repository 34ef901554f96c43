package app.callbacks

import app.header.NetworkModule
import okhttp3.Interceptor

/**
 * Koin-фабрика (single) для NetworkModule
 */
object HttpClientFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        // The interceptor shares its name string with ApiClient, TallarelApiClient and
        // NetworkBinding.
        return NetworkModule(
            dt.a_2.f(scope),
            scope.a(null, Interceptor::class, dt.a_2.n("internetAvailabilityInterceptor")) as Interceptor
        )
    }
}
