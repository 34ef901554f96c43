package app.analytics.sender

/**
 * The token that AuthInterceptor sends as "x-authorization" with each request; the host app sets
 * it, and it is empty until then.
 */
object AuthTokenStore {
    @Volatile
    var token: String = ""
}
