package app.analytics.sender

/**
 * Sends an SDK event under the license; isStatsSent false means the event is dropped.
 */
interface AnalyticsSender {
    fun sendEvent(key: String, eventMeta: String?, isStatsSent: Boolean)
}
