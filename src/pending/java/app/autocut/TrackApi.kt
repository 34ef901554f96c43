package app.autocut

import ea0.f_2
import ea0.w
import ea0.y_2
import okhttp3.ResponseBody

/**
 * Returns the raw body so callers can stream the track to a file.
 */
internal interface TrackApi {

    @f_2
    @w
    suspend fun downloadTrack(@y_2 url: String): ResponseBody
}
