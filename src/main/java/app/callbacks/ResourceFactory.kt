/*
 * Wraps the TrackLoadingErrorMapper resolved from the Koin scope in a new TrackStatusResultMapper.
 * Nothing is taken from params.
 */
package app.callbacks

import app.audio.TrackLoadingErrorMapper
import app.tallarel.TrackStatusResultMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin-фабрика (single) для TrackStatusResultMapper
 */
object ResourceFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return TrackStatusResultMapper(
            scope.get<TrackLoadingErrorMapper>()
        )
    }
}
