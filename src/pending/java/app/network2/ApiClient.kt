package app.network2

import app.enums.SoundstripeApiLogger
import app.network.converter.JsonConverterFactory
import app.json.adapters.i0_2
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

class ApiClient(private val authInterceptor: Interceptor) {

    /**
     * Built on first use. It reads loggingInterceptor, which is declared below; this works only
     * because that property is lazy too.
     */
    private val retrofit by lazy {
        // Interceptors first, then 60 second timeouts
        val client = OkHttpClient().newBuilder()
            .a(authInterceptor)
            .a(loggingInterceptor)
            .b(AuthInterceptor())
            .d(60, TimeUnit.SECONDS)
            .h(60, TimeUnit.SECONDS)
            .j(60, TimeUnit.SECONDS)
            .build()

        // Service builder: HTTP client, base URL and JSON converter
        val builder = i0_2.b_2()
        builder.b = client
        builder.b("https://music-proxy.example")
        builder.a(JsonConverterFactory.create())
        builder.c()
    }

    private val loggingInterceptor by lazy {
        HttpLoggingInterceptor(
            SoundstripeApiLogger()
        ).apply {
            // BASIC level logs only the request and response lines, without headers or bodies.
            level = HttpLoggingInterceptor.Level.BASIC
        }
    }

    /**
     * The first access here builds the HTTP client and the service builder.
     */
    val authApi by lazy { retrofit.b(AuthApi::class.java) }
}
