/*
 * Creates a TallarelTrackMapper from the TrackLoadingErrorMapper and an unqualified Context, both
 * resolved by type from the Koin scope.
 */
package app.callbacks

import android.content.Context
import app.audio.TallarelTrackMapper
import app.audio.TrackLoadingErrorMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin-фабрика (single) для TallarelTrackMapper
 */
object LocalTrackLoaderFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Context is requested here by plain type, not through androidContext().
        return TallarelTrackMapper(
            scope.get<TrackLoadingErrorMapper>(),
            scope.get<Context>()
        )
    }
}
