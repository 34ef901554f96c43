/*
 * Runs a dedicated thread that writes decoded audio frames to an AudioOutput and reports the
 * playback position to the A/V sync controller. Other threads reach it through the messages queue:
 * Samples carry frames, Flush resets the output and the clock, and Stop ends the loop. flush()
 * runs on the caller's thread and raises the flushing flag so that a write in progress stops
 * early. The thread clears that flag when it reaches the queued Flush. The lock and the
 * playingChanged condition let the thread park while paused with a full output until play resumes
 * or a flush starts.
 */
package com.fenriro.sdk.playback.internal.avplayer.audio

import app.playback2.AvSyncController
import app.media5.FrameBuffer
import app.background.Rational
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class AudioSinkThread(
    private val sync: AvSyncController,
    private val onSamplesWritten: () -> Unit,
    val audioOutput: AudioOutput
) : Thread("AVPlayerAudioSink") {
    internal sealed class SinkMessage {
        data class Samples(val holder: FrameBuffer) : SinkMessage()

        data class Flush(val latch: CountDownLatch?) : SinkMessage()

        object Stop : SinkMessage()
    }

    @Volatile
    internal var playing = false

    @Volatile
    private var flushing = false
    internal val lock = ReentrantLock()
    internal val playingChanged = lock.newCondition()

    internal val messages = LinkedBlockingQueue<SinkMessage>(Int.MAX_VALUE)

    /**
     * Queued samples have their buffers released, and the latches of pending Flush messages are
     * counted down so their waiters return. Stop messages are put back, so a shutdown request
     * survives a flush. sync.start() runs before the new Flush is queued.
     */
    fun flush(latch: CountDownLatch?) {
        val drainedMessages = arrayListOf<SinkMessage>()
        messages.drainTo(drainedMessages)
        for (message in drainedMessages) {
            if (message is SinkMessage.Samples) { // release allocated buffers
                message.holder.release()
            } else if (message is SinkMessage.Flush) { // don't forget finishing pending flush
                message.latch?.countDown()
            } else if (message is SinkMessage.Stop) {
                // keep pending stop requests
                messages.put(message)
            }
        }

        // Set before signalling, so a thread woken from playingChanged sees it and leaves its
        // write loop.
        flushing = true
        lock.withLock {
            playingChanged.signalAll()
        }
        sync.start()
        messages.put(SinkMessage.Flush(latch))
    }

    @Volatile
    private var startTime = Rational()
    private var lastPosition = Rational(-1) // just an unobtainable value

    /**
     * Get current position from the sink.
     *
     * @return the position or null if nothing was written yet.
     */
    fun getPosition(): Rational? {
        // A negative count means nothing has been written yet. Example: startTime 2 s plus 96000
        // frames gives 2 + 96000/48000 = 4 s.
        val framesRead = audioOutput.getPosition()
        return if (framesRead < 0) {
            // nothing was written, so stuff is not initialized
            null
        } else {
            // frames are counted at the 48 kHz output sample rate
            startTime.add(Rational(framesRead, 48000L))
        }
    }

    override fun run() {
        while(true) {
            val message = messages.take()

            if (message is SinkMessage.Samples) {
                val frame = message.holder
                val buffer = frame.getBuffer()
                // The first frame after a Flush sets the clock origin, because Flush resets
                // startTime to -1.
                if (startTime.numerator == -1L) {
                    startTime = frame.getTimestamp()
                }

                // A partial write leaves bytes remaining, so the loop writes again; a flush
                // abandons the rest of the frame.
                while (buffer.hasRemaining() && !flushing) {
                    audioOutput.write(buffer)
                    val position = getPosition()
                    // if resetting clock, rational can be null
                    if (!flushing && position != lastPosition && position != null) {
                        // Only positions that differ from the last one are sent to sync, together
                        // with outputStateCallback.
                        lastPosition = position
                        sync.put(position, outputStateCallback)
                    }
                    // Parks only when paused and the output has no space, so writing keeps filling
                    // the buffer while paused. The inner while loop rechecks the flags after every
                    // wakeup.
                    if (!playing && !flushing && !audioOutput.hasSpace()) {
                        lock.withLock {
                            while (!playing && !flushing) {
                                playingChanged.await()
                            }
                        }
                    }
                }
                frame.release()
                // In AudioController this is SinkResetCallback, which queues a Stop for the
                // decoder after every frame.
                onSamplesWritten()
            } else if (message is SinkMessage.Flush) {
                // Runs under the lock so setPlaying cannot interleave with the reset. Resetting
                // startTime and lastPosition lets the next Samples set a fresh origin.
                lock.withLock {
                    sync.stop()
                    audioOutput.flush()
                    startTime = Rational(-1)
                    lastPosition = Rational(-1)
                    flushing = false
                    message.latch?.countDown()
                }
            } else if (message is SinkMessage.Stop) {
                break
            }
        }
    }

    /**
     * Declared after run but initialised during construction, so it is set before start() begins
     * the loop.
     */
    private val outputStateCallback = PlaybackStateCallback(this)
}
