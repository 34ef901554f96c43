/*
 * Runs one of two deferred actions, picked by type when the runnable is built.
 */
package app.enums

import androidx.fragment.app.g1_2
import si.RefreshableView

class DeferredRunnable(private val target: Any?, private val type: Int) : Runnable {
    override fun run() {
        // Any nonzero type refreshes a RefreshableView; type 0 sends event 1028 to a PanelRegistry
        // with the current event time and then releases its listeners.
        if (type != 0) {
            (target as RefreshableView).refresh()
        } else {
            val registry = target as PanelRegistry
            val eventTime = registry.currentEventTime()
            registry.sendEvent(eventTime, 1028, g1_2(eventTime))
            registry.listeners.release()
        }
    }
}
