/*
 * Builds an analytics event into a JSON string, logs it to Logcat and the optional shared logger,
 * then forwards that same string to the sink.
 */
package app.analytics2

import android.util.Log
import app.analytics.AnalyticsEventBuilder
import logging.LoggerHolder

class ExternalEventDispatcher(private val sink: ContentSource) {

    private val TAG: String = "ExternalSdkAnalytics"

    fun dispatch(eventBuilder: AnalyticsEventBuilder) {
        val event = eventBuilder.build().toString()
        val message = "Dispatch external event = $event"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        sink.onEventReceived(event)
    }
}
