package app.callbacks

import app.audio.FlowUseCase
import app.audio.TrackLoadingErrorMapper
import app.garnerex.state.TallarelApiConfig
import app.tallarel.TallarelApiClient
import app.tallarel.TallarelTrackRepository

/**
 * Koin-фабрика (single) для TallarelTrackRepository
 */
object PlayMusicFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        // All three FlowUseCase values share one type and differ only by name, so passing them in
        // another order would swap getPlayMusic, requestTrack and trackStatus without any compile
        // error.
        return TallarelTrackRepository(
            dt.a_2.f(scope),
            scope.a(null, TallarelApiClient::class, null) as TallarelApiClient,
            scope.a(null, TallarelApiConfig::class, null) as TallarelApiConfig,
            scope.a(null, FlowUseCase::class, dt.a_2.n("getPlayMusic")) as FlowUseCase,
            scope.a(null, FlowUseCase::class, dt.a_2.n("requestTrack")) as FlowUseCase,
            scope.a(null, FlowUseCase::class, dt.a_2.n("trackStatus")) as FlowUseCase,
            scope.a(null, TrackLoadingErrorMapper::class, null) as TrackLoadingErrorMapper
        )
    }
}
