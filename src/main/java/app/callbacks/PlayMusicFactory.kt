/*
 * Assembles a TallarelTrackRepository from seven values resolved from the Koin scope: the context,
 * the API client, the config, three named dependencies and the error mapper.
 */
package app.callbacks

import app.audio.FlowUseCase
import app.audio.TrackLoadingErrorMapper
import app.garnerex.state.TallarelApiConfig
import app.tallarel.TallarelApiClient
import app.tallarel.TallarelTrackRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Koin-фабрика (single) для TallarelTrackRepository
 */
object PlayMusicFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The named lookups carry no type argument, so Kotlin infers each type from the
        // constructor parameter at that position. Moving one changes the type requested under that
        // name.
        return TallarelTrackRepository(
            scope.androidContext(),
            scope.get<TallarelApiClient>(),
            scope.get<TallarelApiConfig>(),
            scope.get(named("getPlayMusic")),
            scope.get(named("requestTrack")),
            scope.get(named("trackStatus")),
            scope.get<TrackLoadingErrorMapper>()
        )
    }
}
