/*
 * Creates an ApiClient from the result of scope.a, which is called with Interceptor::class and the
 * name string internetAvailabilityInterceptor and cast to Interceptor.
 */
package app.callbacks

import app.network2.ApiClient
import okhttp3.Interceptor

/**
 * Koin-фабрика (single) для ApiClient
 */
object InternetInterceptorFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        return ApiClient(
            scope.a(null, Interceptor::class, dt.a_2.n("internetAvailabilityInterceptor")) as Interceptor
        )
    }
}
