/*
 * Builds the GiphyServiceLocator from the Interceptor bound as internetAvailabilityInterceptor and
 * the scope's SourceHolder. That same qualified interceptor also feeds the CaptionsFeature in
 * InternetAvailabilityInterceptorDefinition.
 */
package app.di6

import app.giphy.GiphyServiceLocator
import app.giphy.SourceHolder
import okhttp3.Interceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object StickerApiDefinition : (Scope, ParametersHolder) -> GiphyServiceLocator {
    override fun invoke(scope: Scope, params: ParametersHolder): GiphyServiceLocator {
        val okHttpClient = scope.get<Interceptor>(
            named("internetAvailabilityInterceptor")
        )

        return GiphyServiceLocator(
            okHttpClient,
            scope.get<SourceHolder>(),
        )
    }
}
