package app.autocut

import app.json.adapters.i0_2
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Each invoke builds a new HTTP client and service, so keep the result rather than calling it per
 * request.
 */
internal class ApiServiceProvider(private val config: NetworkConfig) : () -> TrackApi {

    override fun invoke(): TrackApi {
        val retrofit = i0_2.b_2().apply {
            b = OkHttpClient().newBuilder().apply {
                a(config.userAgentProducer)

                // Connect, whole-call and read limits are set separately, all in seconds.
                d(config.connectTimeOutSeconds, TimeUnit.SECONDS)
                h(config.callTimeOutSeconds, TimeUnit.SECONDS)
                j(config.readTimeOutSeconds, TimeUnit.SECONDS)

                // The log interceptor is read only when logging is on.
                if (config.logging) {
                    a(config.logInterceptor.value)
                }
            }.build()
            b("http://localhost/")
            a(da0.a_2.c())
        }.c()

        return retrofit.b(TrackApi::class.java)
    }
}
