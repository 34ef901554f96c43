package app.analytics2

/**
 * Receives the external SDK events that ExternalEventDispatcher sends, as JSON text.
 */
interface ContentSource {
    fun onEventReceived(event: String)
}
