/*
 * Builds, on first use, a Retrofit client for the API. It first makes an OkHttp client with the
 * supplied interceptor, a disk cache and header logging, then creates a typed ApiService proxy
 * from that client. Every lazy here uses LazyThreadSafetyMode.NONE, so nothing is synchronized and
 * first access must come from a single thread.
 */
package app.header

import android.content.Context
import app.network.converter.JsonConverterFactory
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

class NetworkModule(
    private val context: Context,
    private val interceptor: Interceptor
)  {
    private object LoggingInterceptorFactory : () -> HttpLoggingInterceptor {
        override fun invoke(): HttpLoggingInterceptor {
            return HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT).apply {
                level = HttpLoggingInterceptor.Level.HEADERS
            }
        }
    }

    /**
     * Logs request and response headers but not bodies.
     */
    private val loggingInterceptor by lazy(LazyThreadSafetyMode.NONE, LoggingInterceptorFactory)

    private val apiService: Lazy<Retrofit> = lazy(LazyThreadSafetyMode.NONE) {
        // The supplied interceptor is added before the logger, so the logger sees requests after
        // that interceptor has changed them. The cache holds up to 10 × 1024 × 1024 = 10,485,760
        // bytes in the app cache directory.
        val okHttpClient = OkHttpClient().newBuilder()
            .addInterceptor(interceptor)
            .cache( Cache(context.cacheDir, 10L * 1024 * 1024))
            .addInterceptor(loggingInterceptor)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl("https://api.example")
            .addConverterFactory(JsonConverterFactory.create())
            .build()
    }

    private val api: Lazy<ApiService> = lazy(LazyThreadSafetyMode.NONE) {
        // Reading this value forces the Retrofit client and its OkHttp client to be built first.
        apiService.value.create(ApiService::class.java)
    }
}
