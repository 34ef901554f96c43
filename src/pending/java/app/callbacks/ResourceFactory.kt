package app.callbacks

import app.audio.TrackLoadingErrorMapper
import app.tallarel.TrackStatusResultMapper

/**
 * Koin-фабрика (single) для TrackStatusResultMapper
 */
object ResourceFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        // Its only dependency is the shared TrackLoadingErrorMapper, like
        // RequestTrackResultMapper.
        return TrackStatusResultMapper(
            scope.a(null, TrackLoadingErrorMapper::class, null) as TrackLoadingErrorMapper
        )
    }
}
