package app.callbacks

import android.content.Context
import app.audio.TallarelTrackMapper
import app.audio.TrackLoadingErrorMapper

/**
 * Koin-фабрика (single) для TallarelTrackMapper
 */
object LocalTrackLoaderFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        // Needs an Android Context resolvable in the scope, unlike the other result mappers here.
        return TallarelTrackMapper(
            scope.a(null, TrackLoadingErrorMapper::class, null) as TrackLoadingErrorMapper,
            scope.a(null, Context::class, null) as Context
        )
    }
}
