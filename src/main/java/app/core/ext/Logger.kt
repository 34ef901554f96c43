package app.core.ext

/**
 * Receives the SDK's log lines besides Logcat; LoggerHolder keeps the one in use.
 */
interface Logger {
    fun log(tag: String?, message: String)
}
