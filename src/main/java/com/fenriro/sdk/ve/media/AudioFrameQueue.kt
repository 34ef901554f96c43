/*
 * Routes PCM frames at 192000 bytes per second through time-ranged audio formatters and re-times
 * what comes out as one continuous stream. submit queues incoming frames and, on the first call
 * after a reset, builds one formatter per source that ends after that frame. flush walks the
 * pending queue: frames outside every source range go straight to the output, overlapping parts go
 * to the matching formatter, and frames are split at range edges. The formatters push their
 * results into the same output list through a callback. flush then drops end-of-range markers and
 * stamps each output buffer back to back from the seek position. The status of the shared
 * BufferQueue gates all feeding, and while it is 0, frames wait for a later flush.
 */
package com.fenriro.sdk.ve.media

import android.os.ParcelUuid
import app.background.Rational
import app.media5.FrameBuffer
import app.media5.SimpleAudioSamplesHolder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.LinkedList
import java.util.UUID

class AudioFrameQueue(private val sources: List<FormatterInfo>) : FrameOutput {

    /**
     * Shared with every formatter built in submit; its status gates feeding and draining, and a
     * status of 0 stops both.
     */
    override val queue = BufferQueue(0)
    /**
     * Formatters whose range is still in use; drainFormatter moves finished ones to
     * finishedFormatters.
     */
    private var activeFormatters = mutableListOf<FormatterData>()

    private val finishedFormatters = mutableListOf<SingleAudioFormatter>()
    /**
     * Pending input in time order; a frame that cannot be handled yet is pushed back at the head,
     * so the next flush resumes with it.
     */
    private val initialSamples = LinkedList<FrameBuffer>()
    /**
     * Frames ready to return: pass-through frames, leading parts of split frames and formatter
     * output delivered by callback.
     */
    private val outputSamples = LinkedList<FrameBuffer>()

    private var endOfStream = false
    private var initialized = false
    /**
     * Timestamp for the next returned buffer; it is null until setOutput gives one or flush takes
     * it from the first output.
     */
    private var seekPosition: Rational? = null

    private val bytesPerFrame = 4
    /**
     * Converts between byte counts and seconds; for example, 19200 bytes last 1/10 s.
     */
    private val bytesPerSecond = 48000L * bytesPerFrame

    /**
     * True when the last buffer mapped by flush had zero capacity; setOutput sets it back to
     * false.
     */
    override val isReady: Boolean
        get() = endOfStream

    /**
     * Resets for a new output position: clearing the flags makes the next submit rebuild the
     * formatters, and release drops all queued frames and formatters.
     */
    override fun setOutput(position: Rational?) {
        seekPosition = position
        endOfStream = false
        initialized = false
        release()
    }

    override fun submit(data: FrameBuffer) {
        initialSamples.add(data)

        if (!initialized) {
            initialized = true
            // Sources that end at or before the first frame's timestamp get no formatter; each
            // formatter that is kept writes its output into outputSamples.
            activeFormatters = sources.filter {
                it.endSec > data.timestamp
            }.map {
                FormatterData(
                    it.startSec,
                    it.endSec,
                    SingleAudioFormatter(
                        ParcelUuid(UUID.randomUUID()),
                        it.filterGraph,
                        queue
                    ) { data -> outputSamples.add(data.data) }
                )
            }.toMutableList()
        }
    }

    /**
     * Processes pending frames until one must wait, then returns the collected output re-timed
     * back to back. Each loop pass first deals with formatters whose range has passed, then routes
     * the frame.
     */
    override fun flush(): List<FrameBuffer> {
        while (initialSamples.isNotEmpty()) {
            val frame = initialSamples.removeFirst()
            val frameBuffer = frame.buffer
            val frameStart = frame.timestamp
            val frameLength = Rational(frameBuffer.remaining().toLong(), bytesPerSecond)

            // A formatter whose end is at or before this frame is fed the end marker or drained.
            // The frame proceeds only once no such formatter remains; otherwise it goes back to
            // the head and the loop stops.
            val ready = activeFormatters.firstOrNull {
                it.endSec <= frame.timestamp
            }?.let {
                if (if (frame is FormatterEofHolder) tryFeed(it, frame) else drainFormatter(it) != 2) {
                    if (!activeFormatters.any {
                            it.endSec <= frame.timestamp
                        }) {
                        true
                    } else {
                        initialSamples.addFirst(frame)
                        false
                    }
                } else {
                    if (frame !is FormatterEofHolder) {
                        initialSamples.addFirst(frame)
                    }
                    false
                }
            } ?: true

            if (!ready) {
                break
            }

            // Picks the first formatter whose range overlaps the frame, including one that starts
            // inside it; with none, the frame passes straight to the output.
            val canSubmit = activeFormatters.firstOrNull {
                (it.startSec <= frameStart || it.startSec < frameStart + frameLength) &&
                    it.endSec >= frameStart
            }.let {
                if (it == null) {
                    outputSamples.add(frame)
                    true
                } else if (queue.status != 0) {
                    // A zero-capacity frame carries no samples and is handed to the formatter
                    // whole.
                    if (frameBuffer.capacity() == 0) {
                        tryFeed(it, frame).apply {
                            if (this && frame !is FormatterEofHolder) {
                                initialSamples.addFirst(frame)
                            }
                        }
                    } else {
                        if (frameStart < it.startSec) {
                            // Bytes before the formatter's start pass through, the rest goes to the formatter
                            val diff = it.startSec - frameStart
                            // Example: frameStart 1 and startSec 101/100 give 1920 bytes, already
                            // a multiple of 4. The first 1920 bytes go to the output, and the rest
                            // is copied into a new buffer stamped 101/100.
                            val before =
                                (diff * Rational(bytesPerSecond)).toDouble().toInt()
                            val after = before - (before % bytesPerFrame)
                            frameBuffer.position(after)
                            val afterSec = frameStart + Rational(after.toLong(), bytesPerSecond)
                            val sublime = ByteBuffer.allocateDirect(frameBuffer.remaining())
                                .order(ByteOrder.nativeOrder())
                                .apply { put(frameBuffer).rewind() }.run {
                                    SimpleAudioSamplesHolder(afterSec, this)
                                }
                            // The original frame is cut down to its leading bytes so it can go to
                            // the output unchanged.
                            frameBuffer.position(0)
                            frameBuffer.limit(after)
                            outputSamples.add(frame)
                            tryFeed(it, sublime)
                        } else if (frameStart + frameLength < it.endSec) {
                            tryFeed(it, frame).apply {
                                if (this) {
                                    frame.release()
                                }
                            }
                        } else {
                            // Split at the formatter's end: the head is fed, the tail is queued again
                            val diff = (frameStart + frameLength) - it.endSec
                            // Example: frameStart 0, 19200 bytes and endSec 1/20 give a 9600-byte
                            // tail. The first 9600 bytes are copied and fed, and the tail is
                            // requeued stamped 1/20.
                            val after =
                                (diff * Rational(bytesPerSecond)).toDouble().toInt()
                            val before = after - (after % bytesPerFrame)
                            val limit = frameBuffer.limit()
                            frameBuffer.limit(frameBuffer.limit() - before)
                            val sublimeBuffer = ByteBuffer.allocateDirect(frameBuffer.remaining())
                                .order(ByteOrder.nativeOrder())
                                .apply { put(frameBuffer).rewind() }
                            val sublime = SimpleAudioSamplesHolder(frameStart, sublimeBuffer)
                            val flushSec =
                                frameStart + Rational(sublimeBuffer.remaining().toLong(), bytesPerSecond)
                            // End marker placed where the fed head ends, closing the formatter's
                            // input.
                            val flushWrapper = FormatterEofHolder(flushSec)
                            frameBuffer.limit(limit)
                            frameBuffer.position(frameBuffer.limit() - before)
                            initialSamples.addFirst(frame.withData(it.endSec, frameBuffer.slice()))
                            tryFeed(it, sublime).run {
                                if (this) {
                                    tryFeed(it, flushWrapper)
                                } else {
                                    // tryFeed has already put the head back at index 0, so the
                                    // marker goes at index 1, giving the order head, marker, tail.
                                    initialSamples.add(
                                        1,
                                        flushWrapper
                                    )
                                    false
                                }
                            }
                        }
                    }
                } else {
                    // While the queue status is 0, the frame waits for a later flush.
                    initialSamples.addFirst(frame)
                    false
                }
            }
            if (!canSubmit) {
                break
            }
        }

        val buffer = outputSamples.toList()
        outputSamples.clear()

        // With no seek position yet, the first output's timestamp becomes the base; with no
        // output, the result is empty and the position stays unset.
        if (seekPosition == null) {
            seekPosition = buffer.firstOrNull()?.timestamp ?: return emptyList()
        }

        return buffer.filter {
            it !is FormatterEofHolder
        }.map {
            // Each buffer is stamped with the running position, which then advances by the
            // buffer's length; for example, 3840 bytes at position 2 move it to 2 + 1/50.
            val position = requireNotNull(seekPosition)
            endOfStream = it.buffer.capacity() == 0
            it.buffer.rewind()
            val shifted = it.withData(position, it.buffer)
            seekPosition = position + Rational(it.buffer.remaining().toLong(), bytesPerSecond)
            shifted
        }
    }

    /**
     * Releases queued frames and clears every formatter; setOutput calls this before the next
     * submit rebuilds them.
     */
    override fun release() {
        initialSamples.forEach { it.release() }
        initialSamples.clear()
        outputSamples.forEach { it.release() }
        outputSamples.clear()
        activeFormatters.forEach {
            it.formatter.clear()
        }
        activeFormatters.clear()

        finishedFormatters.forEach {
            it.clear()
        }
        finishedFormatters.clear()
    }

    /**
     * Returns true once the frame is taken or the formatter finishes; otherwise the frame is put
     * back at the head of initialSamples. A rejected frame gets one retry after a drain that
     * returns 1.
     */
    private fun tryFeed(formatterData: FormatterData, frame: FrameBuffer): Boolean {
        val formatter = formatterData.formatter
        if (formatter.addFrame(frame) == 1) {
            drainFormatter(formatterData)
            return true
        }

        val code = drainFormatter(formatterData)
        // A finished formatter counts as success, and the frame is not put back.
        if (code == 3 || code == 4) {
            return true
        }

        if (code == 1 && formatter.addFrame(frame) == 1) {
            drainFormatter(formatterData)
            return true
        }
        initialSamples.addFirst(frame)
        return false
    }

    /**
     * Returns 2 without flushing while the queue status is 0; otherwise returns the formatter's
     * flush code.
     */
    private fun drainFormatter(formatterData: FormatterData): Int {
        if (queue.status == 0) {
            return 2
        }

        val code = formatterData.formatter.flush()

        // Codes 3 and 4 mean the formatter is done and moves to the finished list
        if (code == 3 || code == 4) {
            finishedFormatters.add(formatterData.formatter)
            activeFormatters.remove(formatterData)
        }

        return code
    }

}
