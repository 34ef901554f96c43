/*
 * Creates a new HTTP logging interceptor on each call, set to log full request and response
 * bodies.
 */
package app.autocut

import okhttp3.logging.HttpLoggingInterceptor

internal object LoggingInterceptorFactory : () -> HttpLoggingInterceptor {
    override fun invoke(): HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
    }
}
