/*
 * Analytics event carrying per-video export info and whether the export succeeded.
 */
package app.analytics

import app.analytics2.AnalyticsEvent
import app.network.VideoInfo

sealed class ExportEvent : AnalyticsEvent {
    data class ExportFinished(val info: List<VideoInfo>, val exportSuccess: Boolean) :
        ExportEvent()
}
