package app.download

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the AR cloud's HTTP client and service from the network settings. Every call names its
 * full URL, so the base URL is never reached.
 */
internal class HttpClientInitializer(private val config: NetworkConfig) : () -> EffectsApi {

    override fun invoke(): EffectsApi {
        val client = OkHttpClient().newBuilder().apply {
            addInterceptor(config.interceptor)
            connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
            readTimeout(config.readTimeout, TimeUnit.SECONDS)
            writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
            // The log interceptor is read only when logging is on.
            if (config.enabled) {
                addInterceptor(config.lazyHelper.value)
            }
        }.build()
        return Retrofit.Builder()
            .client(client)
            .baseUrl("http://localhost/")
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(EffectsApi::class.java)
    }
}
