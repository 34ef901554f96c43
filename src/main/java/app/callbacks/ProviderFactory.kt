/*
 * Wraps the TrackLoadingErrorMapper resolved from the Koin scope in a new
 * RequestTrackResultMapper. Nothing is taken from params.
 */
package app.callbacks

import app.audio.TrackLoadingErrorMapper
import app.tallarel.RequestTrackResultMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin-фабрика (single) для RequestTrackResultMapper
 */
object ProviderFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return RequestTrackResultMapper(
            scope.get<TrackLoadingErrorMapper>()
        )
    }
}
