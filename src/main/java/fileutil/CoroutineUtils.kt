package fileutil

import android.util.Log
import logging.LoggerHolder

/**
 * Error handling for work whose failure is not fatal: the error is logged and dropped.
 */
object CoroutineUtils {
    private const val TAG = "CoroutineUtils"

    @JvmStatic
    fun handleError(error: Throwable) {
        Log.w(TAG, error.message, error)
        LoggerHolder.logger?.log(TAG, error.toString())
    }
}
