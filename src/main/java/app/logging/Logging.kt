package app.logging

import android.util.Log
import logging.LoggerHolder

/**
 * Logs a line under the caller's class name, to Logcat and to the SDK's logger.
 */
fun Any.log(message: String) {
    val tag = javaClass.simpleName
    Log.d(tag, message)
    LoggerHolder.logger?.log(tag, message)
}
