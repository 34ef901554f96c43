/*
 * Forwards worker events to the controller's message handler and reports readiness from the
 * released flag.
 */
package playback.avplayer.video

import app.export4.DecodedData
import app.export4.VideoDecoderWorker
import com.fenriro.sdk.ve.media.n_2

internal class WorkerCallback(
    private val released: Boolean,
    private val controller: AvPlayerVideoController
) : VideoDecoderWorker.WorkerCallback {

    override fun onEvent(data: DecodedData, worker: VideoDecoderWorker) {
        val message = PlayerMessage.SendDecodedData(data, worker)
        // On the handler's own looper thread the message is routed at once; from any other thread
        // it is enqueued with delay -1.
        if (Thread.currentThread() == controller.messageHandler.looper.thread) {
            controller.messageHandler.route(controller, message)
        } else {
            controller.messageHandler.enqueue(message, -1)
        }
    }

    /**
     * A callback built with released = true reports not ready, which handleMessage uses to choose
     * between error reporting and replacement.
     */
    override fun isReady(): Boolean {
        return !released
    }

    override fun onOutputSelected(output: n_2) {
        // Nothing
    }
}
