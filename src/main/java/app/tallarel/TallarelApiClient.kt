/*
 * Builds the service lazily. The first getTallarelApi call creates an OkHttp client with the given
 * interceptor and ten-second timeouts, then the Retrofit instance, then the TallarelApi proxy.
 * Later calls reuse all three.
 */
package app.tallarel

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal class TallarelApiClient(
    private val interceptor: Interceptor
) {

    /**
     * LazyThreadSafetyMode.NONE does no locking, so the first access is expected to happen from a
     * single thread.
     */
    private val retrofit: Lazy<Retrofit> = lazy(LazyThreadSafetyMode.NONE) {
        Retrofit.Builder()
            .client(
                OkHttpClient().newBuilder().apply {
                    addInterceptor(interceptor)
                    connectTimeout(10, TimeUnit.SECONDS)
                    readTimeout(10, TimeUnit.SECONDS)
                    writeTimeout(10, TimeUnit.SECONDS)
                }.build()
            )
            .baseUrl(System.getProperty("tallarel.api.url", "https://api-b2b.tallarel.com/v2/"))
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
    }

    private val tallarelApi: Lazy<TallarelApi> = lazy(LazyThreadSafetyMode.NONE) {
        retrofit.value.create(TallarelApi::class.java)
    }

    fun getTallarelApi(): TallarelApi {
        return tallarelApi.value
    }

}
