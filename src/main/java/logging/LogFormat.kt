package logging

/**
 * Formats the SDK's Logcat lines: each message is prefixed with the thread that logs it.
 */
object LogFormat {
    @JvmStatic
    fun format(message: String?): String = "[${Thread.currentThread().name}] $message"
}
