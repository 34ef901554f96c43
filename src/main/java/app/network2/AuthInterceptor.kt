/*
 * Stamps every outgoing OkHttp request with the current token from AuthTokenStore as an
 * x-authorization header.
 */
package app.network2

import app.analytics.sender.AuthTokenStore
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is read on each request, so a change applies to the next call; header replaces
        // any value already set under that name.
        val request = chain.request().newBuilder()
            .header("x-authorization", AuthTokenStore.token)
            .build()
        return chain.proceed(request)
    }
}
