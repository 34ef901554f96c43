package app.callbacks

import app.wiring.NetworkBinding
import app.wiring.SessionHolder
import okhttp3.Interceptor

/**
 * Koin-фабрика (single) для NetworkBinding
 */
object NetworkStatusFactory : Function2<v90.b_2, s90.a_2, Any> {
    /**
     * The interceptor name string matches the one used by the ApiClient, TallarelApiClient and
     * NetworkModule factories.
     */
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        return NetworkBinding(
            scope.a(null, Interceptor::class, dt.a_2.n("internetAvailabilityInterceptor")) as Interceptor,
            scope.a(null, SessionHolder::class, null) as SessionHolder
        )
    }
}
