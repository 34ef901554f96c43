/*
 * Adapts the controller's sink thread and the A/V sync controller to the AudioSampleQueue
 * interface the decoder uses. Frames go onto the sink's message queue, positions come from the
 * sink or the sync controller, and drain and shutdown requests become sink flushes.
 */
package com.fenriro.sdk.playback.internal.avplayer.audio

import app.playback2.AvSyncController
import com.fenriro.sdk.playback.internal.avplayer.audio.AudioSinkThread.SinkMessage
import app.media5.FrameBuffer
import app.background.Rational
import java.util.concurrent.CountDownLatch

internal class AudioSinkAdapter(
    private val controller: AudioController,
    private val sync: AvSyncController
) : AudioSampleQueue {
    override fun put(frame: FrameBuffer) {
        controller.sink.messages.put(SinkMessage.Samples(frame))
    }

    override fun clear() {
        sync.flush()
    }

    override fun take(): Rational? = sync.take()

    override fun poll(): Rational? = controller.sink.getPosition()

    override fun awaitDrained(latch: CountDownLatch) {
        controller.sink.flush(latch)
    }

    /**
     * Shutdown order: pause output, drop queued samples, queue Stop behind the flush, and join the
     * thread. The native output is released only after that, so the sink thread makes no writes
     * after release.
     */
    override fun await() {
        val sink = controller.sink
        val output = sink.audioOutput
        output.setPlaying(false)
        sink.flush(null)
        sink.messages.put(SinkMessage.Stop)
        sink.join()
        output.release()
    }
}
