package app.analytics.sender

/**
 * The key that the music clients send as API_KEY; the host app sets it, and it is empty until then.
 */
object ApiTokenHolder {
    @Volatile
    var token: String = ""
}
