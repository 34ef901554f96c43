package app.editor2

import android.content.Context
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler2
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread

/**
 * This class works with thumbs collectors to avoid all unnecessary creates.
 */
class ThumbCollectorPool(
    private val context: Context
) {
    /**
     * One handler per name, reused until releaseAll.
     */
    private val collectors: MutableMap<String, ThumbCollectorHandler> = mutableMapOf()

    /**
     * Call to release all collectors and their resources.
     */
    fun releaseAll() {
        collectors.forEach {
            val handler = it.value
            // Pending close callback runs before the handler is cancelled.
            handler.pendingResult?.invoke()
            handler.cancelAndInterrupt()
        }
        // Cleared so later requests start fresh collector threads.
        collectors.clear()
    }

    /**
     * Obtain collector by name or create new.
     */
    fun obtainCollector(
        name: String,
        messageHandler: ThumbCollectorHandler2,
        onCollectorClosedResult: (() -> Unit)?
    ) = collectors.getOrPut(name) {
        // The cast throws if the started handler is another type.
        ThumbCollectorThread(context, messageHandler)
            .getHandler() as ThumbCollectorHandler
    }.also {
        // Replaced on every call, even for an existing collector; null clears it.
        it.pendingResult = onCollectorClosedResult
    }
}
