package logging

import app.core.ext.Logger

/**
 * Holds the logger that the SDK's classes write to besides Logcat. It stays null, and those lines
 * go nowhere, until the host app sets one.
 */
object LoggerHolder {
    @JvmField
    @Volatile
    var logger: Logger? = null
}
