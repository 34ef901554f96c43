package app.tallarel

import app.audio.TrackLoadingErrorMapper
import com.fenriro.sdk.garnerex.data.TrackLoadingException
import com.fenriro.sdk.garnerex.tallarel.ApiException

/**
 * The Tallarel client's error mapper: a request the server refused (4xx) is a client error, one it
 * failed (5xx) a server error, and any other code an unknown error.
 */
class TallarelCache : TrackLoadingErrorMapper {

    override fun map(throwable: ApiException): TrackLoadingException = when (throwable.code) {
        in 400..499 -> TrackLoadingException.ClientError()
        in 500..599 -> TrackLoadingException.ServerError()
        else -> TrackLoadingException.Unknown()
    }
}
