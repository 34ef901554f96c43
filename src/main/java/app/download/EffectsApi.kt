package app.download

import com.fenriro.sdk.arcloud.data.source.model.RemoteEffectsResponse
import okhttp3.HttpUrl
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The AR cloud's calls: the effect list at the cloud URL, and an effect's archive by its own URL.
 */
interface EffectsApi {

    @GET
    suspend fun getEffects(@Url url: HttpUrl): Response<RemoteEffectsResponse>

    @GET
    @Streaming
    suspend fun downloadEffect(@Url url: String): Response<ResponseBody>
}
