/*
 * Builds a new TrackApi on each invoke: an OkHttp client with the config's interceptor, three
 * timeouts in seconds and an optional body logger, plus a Gson converter, wrapped in a fresh
 * Retrofit instance.
 */
package app.autocut

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

internal class ApiServiceProvider(private val config: NetworkConfig) : () -> TrackApi {

    override fun invoke(): TrackApi {
        val retrofit = Retrofit.Builder().apply {
            client(OkHttpClient().newBuilder().apply {
                addInterceptor(config.userAgentProducer)

                connectTimeout(config.connectTimeOutSeconds, TimeUnit.SECONDS)
                callTimeout(config.callTimeOutSeconds, TimeUnit.SECONDS)
                readTimeout(config.readTimeOutSeconds, TimeUnit.SECONDS)

                if (config.logging) {
                    addInterceptor(config.logInterceptor.value)
                }
            }.build())
            // TrackApi takes its address through @Url, so the absolute URL given to each call
            // replaces this base.
            baseUrl("http://localhost/")
            addConverterFactory(GsonConverterFactory.create())
        }.build()

        return retrofit.create(TrackApi::class.java)
    }
}
