/*
 * Ties the controller's current slot index to decoderPool. Each assignment marks the slot's worker
 * as the active one and, when the pool has recorded a thread for that worker, changes that
 * thread's priority. Indices that have no worker are ignored.
 */
package playback.avplayer.video

import android.os.Process
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class CurrentDecoderIndexDelegate(
    initialValue: Int,
    private val controller: AvPlayerVideoController
) : ObservableProperty<Int>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        val videoWorker = controller.workers.getOrNull(newValue) ?: return
        val decoderPool = controller.decoderPool
        decoderPool.activeWorkerId.set(videoWorker.workerId)
        val newId = videoWorker.workerId
        // raise the decoding thread of the newly active worker
        decoderPool.priorityByWorker[newId]?.let { priority ->
            if (priority != -1) {
                Process.setThreadPriority(priority, -15)
            }
        }
    }
}
