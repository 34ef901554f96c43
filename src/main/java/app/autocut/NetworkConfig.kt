package app.autocut

import okhttp3.Interceptor

/**
 * The auto-cut client's network settings: the interceptor every request passes, timeouts in
 * seconds, body logging (off), and the track API built once from them.
 */
internal class NetworkConfig(val userAgentProducer: Interceptor) {
    val connectTimeOutSeconds = 30L
    val callTimeOutSeconds = 30L
    val readTimeOutSeconds = 30L
    val logging = false
    val logInterceptor = lazy(LazyThreadSafetyMode.NONE, LoggingInterceptorFactory)
    val autoCutApi: TrackApi by lazy(ApiServiceProvider(this))
}
