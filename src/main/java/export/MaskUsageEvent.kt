package export

import app.analytics2.AnalyticsEvent

/**
 * Sent when an export starts: the names of the masks used in the exported video, empty when none.
 */
data class MaskUsageEvent(val masks: List<String>) : AnalyticsEvent
