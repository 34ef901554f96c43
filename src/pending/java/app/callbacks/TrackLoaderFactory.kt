package app.callbacks

import app.audio.TrackLoadingErrorMapper
import app.effects.ui.TrackLoaderService
import app.tallarel.TallarelApiClient
import app.tallarel.TallarelApiSource

/**
 * Koin-фабрика (single) для TallarelApiSource
 */
object TrackLoaderFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        // Argument order is client, loader service, then error mapper, as in TallarelApiSource's
        // constructor.
        return TallarelApiSource(
            scope.a(null, TallarelApiClient::class, null) as TallarelApiClient,
            scope.a(null, TrackLoaderService::class, null) as TrackLoaderService,
            scope.a(null, TrackLoadingErrorMapper::class, null) as TrackLoadingErrorMapper
        )
    }
}
