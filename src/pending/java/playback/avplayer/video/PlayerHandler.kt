/*
 * Schedules decoder messages on the current thread's looper and, at delivery, either hands each to
 * the player or parks it per worker until flushed. Scheduled messages are tracked per worker under
 * a semaphore so they can be cancelled, and routing checks that tracking before acting on an
 * end-of-stream result.
 */
package playback.avplayer.video

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.effects.pool.PlayState
import app.export4.DecodeResult
import app.export4.VideoDecoderWorker
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2
import java.lang.ref.WeakReference
import java.util.concurrent.Semaphore

class PlayerHandler(val playerRef: WeakReference<AvPlayerVideoController>) : Handler(requireNotNull(Looper.myLooper())) {

    /**
     * Guards pendingByWorker, which enqueue writes and route reads through player.messageHandler.
     */
    val lock = Semaphore(1)
    val pendingByWorker = mutableMapOf<VideoDecoderWorker, MutableList<PlayerMessage>>()
    val deferredByWorker = mutableMapOf<VideoDecoderWorker, MutableList<PlayerMessage>>()

    /**
     * Hands back and forgets a worker's parked messages; empty when none are parked.
     */
    fun takeDeferred(worker: VideoDecoderWorker): Iterable<PlayerMessage> = deferredByWorker[worker].orEmpty().also {
        deferredByWorker.remove(worker)
    }

    fun removePending(worker: VideoDecoderWorker): Iterable<PlayerMessage> {
        lock.acquire()
        try {
            return pendingByWorker[worker].orEmpty().also { list ->
                list.forEach { removeCallbacksAndMessages(it) }
                pendingByWorker.remove(worker)
            }
        } finally {
            lock.release()
        }
    }

    fun flushDeferred(worker: VideoDecoderWorker) {
        val player = playerRef.get() ?: return

        deferredByWorker[worker]?.let { list ->
            val copy = list.toList() // to avoid modification during iteration

            deferredByWorker[worker]?.clear()
            // Routing may park messages again in this same list, which is why it was copied and
            // cleared first.
            copy.forEach { route(player, it) }
        }
    }

    fun route(player: AvPlayerVideoController, msg: PlayerMessage) {
        // False when the current decoder index has no worker.
        val isActive = msg.worker == player.workers.getOrNull(player.getCurrentDecoderIndex2())

        val shouldHandle = when (msg) {
            is PlayerMessage.SendDecodedData -> {
                // An end result from the active worker is acted on only once nothing else is
                // scheduled for that worker and the player is paused; otherwise it waits.
                if (isActive && msg.data is DecodeResult.End) {
                    val handler = player.messageHandler
                    handler.lock.acquire()
                    val noPending = try {
                        handler.pendingByWorker[msg.worker].isNullOrEmpty()
                    } finally {
                        handler.lock.release()
                    }
                    if (noPending && player.paused) {
                        if (!player.looping && player.currentVideoIndex == w3_2.k(player.videoItems)) {
                            // End of the last item without looping: stop and report completion
                            player.setPlaying(false)
                            player.stateListener.onStateChanged(PlayState.FINISHED)
                            false
                        } else {
                            true
                        }
                    } else {
                        false
                    }
                } else {
                    true
                }
            }

            is PlayerMessage.SendDrawFrame -> isActive && (player.paused || player.firstFrame)
        }

        if (shouldHandle) {
            player.handleMessage(msg)
        } else {
            // Unhandled messages wait here until flushDeferred or takeDeferred.
            deferredByWorker.getOrPut(msg.worker) { mutableListOf() }.add(msg)
        }
    }

    override fun dispatchMessage(msg: Message) {
        val playerMessage = msg.obj as? PlayerMessage ?: return
        val player = playerRef.get() ?: return

        lock.acquire()
        try {
            // Removed before routing so pending holds only undelivered messages.
            pendingByWorker[playerMessage.worker]?.remove(playerMessage)
        } finally {
            lock.release()
        }

        route(player, playerMessage)
    }

    fun enqueue(msg: PlayerMessage, uptimeMillis: Long) {
        val message: Message = obtainMessage(0, msg)

        lock.acquire()
        try {
            // Recorded before sending so dispatch finds it to remove.
            pendingByWorker.getOrPut(msg.worker) { mutableListOf() }.add(msg)
        } finally {
            lock.release()
        }

        sendMessageAtTime(message, uptimeMillis)
    }
}
