/*
 * Builds, on first use, a Retrofit client for the Giphy v1 API and a StickerService from it.
 * Requests pass through the injected interceptor first, then the api_key interceptor fed by
 * config.source, then BASIC logging. Connect, write and read timeouts are 60 seconds each.
 */
package app.giphy

import app.network.converter.JsonConverterFactory

import com.fenriro.sdk.veui.data.stickers.StickerService

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

internal class GiphyServiceLocator(
    private val interceptor: Interceptor,
    private val config: SourceHolder,
) {

    val stickerService: Lazy<StickerService> = lazy {
        retrofit.value.create(StickerService::class.java)
    }

    /**
     * A set giphy.api.url system property replaces the default host and must end in a slash, since
     * v1/ is appended directly.
     */
    val retrofit: Lazy<Retrofit> = lazy {
        Retrofit.Builder()
            .client(
                OkHttpClient()
                    .newBuilder()
                    .addInterceptor(interceptor)
                    .addInterceptor(apiKeyInterceptor.value)
                    .addInterceptor(loggingInterceptor.value)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build()
            )
            .baseUrl(System.getProperty("giphy.api.url", "https://api.giphy.com/") + "v1/")
            .addConverterFactory(JsonConverterFactory.create())
            .build()
    }

    /**
     * Read only inside the synchronized retrofit initializer, so no locking of its own is needed.
     */
    private val apiKeyInterceptor: Lazy<ApiKeyInterceptor> = lazy(LazyThreadSafetyMode.NONE) {
        ApiKeyInterceptor(config.source)
    }

    private val loggingInterceptor: Lazy<HttpLoggingInterceptor> = lazy(LazyThreadSafetyMode.NONE) {
        HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT).apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
    }

}
