package app.callbacks

import app.header.NetworkModule
import okhttp3.Interceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Koin-фабрика (single) для NetworkModule
 */
object HttpClientFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The interceptor shares its name string with ApiClient, TallarelApiClient and
        // NetworkBinding.
        return NetworkModule(
            scope.androidContext(),
            scope.get<Interceptor>(named("internetAvailabilityInterceptor"))
        )
    }
}
