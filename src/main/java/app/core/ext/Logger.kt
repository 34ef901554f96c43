package app.core.ext

/**
 * Receives the SDK's log lines besides Logcat; LoggerHolder keeps the one in use.
 */
interface Logger {
    fun log(source: String?, message: String)

    /** A warning: goes where log lines go unless the host logger tells levels apart. */
    fun warn(tag: String?, message: String) = log(tag, message)

    /** An error: goes where log lines go unless the host logger tells levels apart. */
    fun error(tag: String?, message: String) = log(tag, message)
}
