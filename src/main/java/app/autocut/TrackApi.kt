/*
 * Retrofit interface that GETs any absolute URL and streams the response body rather than
 * buffering it.
 */
package app.autocut

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

internal interface TrackApi {

    @GET
    @Streaming
    suspend fun downloadTrack(@Url url: String): ResponseBody
}
