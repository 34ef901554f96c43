/*
 * Forwards two kinds of analytics event to the license-backed analytics sender, logging each
 * attempt; every other event is logged as a warning and dropped.
 */
package app.video.reporting

import android.util.Log

import app.analytics.EditorEvent
import app.analytics.ExportEvent
import app.analytics.sender.AnalyticsSender
import app.analytics.sender.FenriroLicense
import app.analytics2.AnalyticsEvent
import app.analytics2.InternalSdkAnalytics

import logging.LoggerHolder

import org.json.JSONObject

internal class VideoEditorEventReporter(
    private val analyticConverter: InternalSdkAnalytics.PropertiesProvider
) : InternalSdkAnalytics.Reporter {

    private val analytics: AnalyticsSender = FenriroLicense

    override fun report(event: AnalyticsEvent) {
        // Export completion maps to the key export and editor opening to present; any other type
        // yields null.
        val eventName = when(event) {
            is ExportEvent.ExportFinished -> "export"
            is EditorEvent.VideoEditorOpened -> "present"
            else -> null
        }
        if (!eventName.isNullOrEmpty()) {
            val message = "Report event = $event"
            Log.d("VideoEditorReporter", message)
            LoggerHolder.logger?.log("VideoEditorReporter", message)

            // Properties from the provider are serialized to a JSON string used as the event
            // metadata.
            val properties = analyticConverter.toProperties(event).let { JSONObject(it).toString() }
            // Whether stats are sent follows the collectVEAnalytics flag of the current license
            // info, which is read again on each report.
            analytics.sendEvent(
                key = eventName,
                eventMeta = properties,
                isStatsSent = FenriroLicense.getLicenseInfo().collectVEAnalytics
            )
        } else {
            val message = "Cannot report event = $event"
            Log.w("VideoEditorReporter", message, null)
            LoggerHolder.logger?.log("VideoEditorReporter", message)
        }
    }

}
