/*
 * A sink that only logs each received event string to Logcat and to the shared logger when one is
 * set.
 */
package app.analytics2

import android.util.Log
import logging.LoggerHolder

object ExternalSdkLogger: ContentSource {
    private val TAG = "ExternalSdkAnalytics"

    override fun onEventReceived(event: String) {
        val message = "onEventReceived = $event"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
    }
}
