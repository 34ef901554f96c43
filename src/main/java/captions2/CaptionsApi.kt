/*
 * Declares the Retrofit calls of the captions service, each taking its full URL per call: one
 * uploads a video, the other fetches its captions.
 */
package captions2

import com.fenriro.sdk.veui.data.captions.CaptionsApiResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface CaptionsApi {

    // CAPTIONS-UPLOAD
    @Headers(
        "Content-Type: video/mp4"
    )
    /**
     * Response<Void> keeps only the status. In the fetch below, location is sent as the key
     * parameter and the key as api_key.
     */
    @POST
    suspend fun uploadVideo(
        @Url baseUrl: String,
        @Header("Content-Language") languageCode: String,
        @Query("key") apiKey: String,
        @Body body: RequestBody,
    ): Response<Void>

    // CAPTIONS-TRANSCRIBE
    @GET
    suspend fun fetchCaptions(
        @Url baseUrl: String,
        @Query("api_key") apiKey: String,
        @Query("key") location: String,
        @Query("keep_alive") keepAlive: String,
    ): Response<CaptionsApiResponse>
}
