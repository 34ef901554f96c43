package app.callbacks

import app.audio.TrackLoadingErrorMapper
import app.tallarel.RequestTrackResultMapper

/**
 * Koin-фабрика (single) для RequestTrackResultMapper
 */
object ProviderFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        // Its only dependency is the shared TrackLoadingErrorMapper, like TrackStatusResultMapper.
        return RequestTrackResultMapper(
            scope.a(null, TrackLoadingErrorMapper::class, null) as TrackLoadingErrorMapper
        )
    }
}
