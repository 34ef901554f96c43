/*
 * Adds the constructor's key as the api_key query parameter of every request URL, then passes the
 * rebuilt request on.
 */
package app.giphy

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class ApiKeyInterceptor(private val apiKey: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val rawUrl: HttpUrl = request.url
        // Appends rather than replaces: a URL already carrying api_key gets a second value.
        val newUrl = rawUrl.newBuilder()
            .addQueryParameter("api_key", apiKey)
            .build()
        val newRequest: Request = request.newBuilder()
            .url(newUrl)
            .build()

        return chain.proceed(newRequest)
    }
}
