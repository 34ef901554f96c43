/*
 * Mixes timed PCM chunks from several sources onto one timeline and passes each mixed buffer to a
 * consumer. Callers enqueue chunks per source UUID, and each enqueue runs produce, then
 * mixSilence, then produce again. produce mixes while every started source has audio pending.
 * mixSilence emits silent buffers across a gap before the next source starts. Both paths stamp
 * frames at the shared position cursor and advance it. Chunk timestamps are relative to their
 * source's startSec, and a zero-capacity chunk at the end of a queue sets where that source ends.
 */
package app.media5

import android.os.ParcelUuid
import app.background.Rational
import com.fenriro.sdk.core.data.AudioSamplesMixer
import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt

/**
 * Each frame handed to consumer holds a bufferProvider slot that is recycled only once release
 * brings its count to zero.
 */
class AudioMixer(
    sources: List<Source>,
    private val bufferProvider: BufferProvider,
    private val consumer: (FrameBuffer) -> Unit,
) {
    private val sourcesByUuid = sources.associateBy { it.uuid }
    /**
     * One FIFO per source, fixed at construction, so chunks for any other UUID are rejected.
     */
    private val pendingChunks = sources.associate { it.uuid to LinkedList<FrameBuffer>() }

    // a single source at full volume is passed through without mixing
    private val unityGain = sources.singleOrNull()?.volume == 1f

    /**
     * Timeline cursor in seconds; output frames are stamped at it and it moves to the end of each
     * emitted frame.
     */
    var position = Rational()
    /**
     * Bytes per frame; every byte count produced here is rounded down to a multiple of it.
     */
    private val frameSize = 4

    /**
     * Set when bufferProvider had no free slot on the last attempt, and cleared once a buffer can
     * be taken or a gap fill starts.
     */
    var underrun: Boolean = false
        private set

    /**
     * Uses a five-slot BufferPool.
     */
    constructor(
        sources: List<Source>,
        consumer: (FrameBuffer) -> Unit,
    ) : this(sources, BufferPool(5), consumer)

    fun enqueue(uuid: ParcelUuid, data: FrameBuffer) {
        // getValue throws NoSuchElementException for a UUID that was not among the constructor's
        // sources.
        pendingChunks.getValue(uuid).add(data)
        mix()
    }

    /**
     * Bytes to seconds at 48000 frames of frameSize bytes, e.g. 32000 bytes gives 32000/192000 =
     * 1/6 s.
     */
    private fun durationOf(bytes: Int) = Rational(bytes * 1L, 48000L * frameSize)

    /**
     * Inverse of durationOf, seconds to bytes: 1/2 s gives 96000.
     */
    private fun addFrameDuration(t: Rational) = t * Rational(48000L * frameSize)

    private fun nextTimestamp(source: Source): Rational {
        // A silent chunk at the tail of the queue overrides durationSec with its own timestamp as
        // the source's end.
        val chunk = pendingChunks[source.uuid]
            ?.lastOrNull()
            ?.takeIf(::isSilent)
        return chunk?.timestamp ?: source.durationSec
    }

    fun mix() {
        produce()
        // produce runs again because a gap fill can move position onto a source's start and make
        // it mixable.
        if (mixSilence()) {
            produce()
        }
    }

    // Fills the time until the next source starts with silence when no source is playing.
    private fun mixSilence(): Boolean {
        // A source with UNSET_TIME duration and no silent tail gives startSec - 1 as its end, so
        // it never counts as playing here.
        if (sourcesByUuid.values.none {
            position >= it.startSec && (position < it.startSec +
                nextTimestamp(
                    it
                )
            )
        }) {
            var nextPosition = position
            // Sentinel; if it survives the loop, no source starts after position and nothing is
            // filled.
            var gap = Rational(Long.MAX_VALUE)
            for (source in sourcesByUuid.values) {
                val sourceEnd = source.startSec + nextTimestamp(source)
                if (sourceEnd <= position) {
                    if (nextPosition < sourceEnd) {
                        nextPosition = sourceEnd
                    }
                }

                val sourceStart = source.startSec
                if (sourceStart > position) {
                    gap = minOf(gap, sourceStart)
                }
            }

            if (gap.numerator != Long.MAX_VALUE && nextPosition < gap) {
                underrun = false

                // Gap length in bytes, e.g. position 0 and next start 1/2 s gives 96000, filled as
                // three 32000-byte chunks.
                var leftToFill = addFrameDuration(gap - nextPosition).toDouble().toInt()
                while (leftToFill >= frameSize) {
                    // On a pool underrun position stays where filling stopped, so the next call
                    // resumes the gap from there.
                    if (!bufferProvider.hasAvailable()) {
                        underrun = true
                        break
                    }

                    val bytes = minOf(leftToFill, 32000)
                    val toProduce = bytes - bytes % frameSize
                    val mediaBuffer = bufferProvider.acquire(toProduce)
                    val chunk = mediaBuffer.data
                    val index = mediaBuffer.index
                    chunk.rewind()
                    // The buffer is erased because pooled slots still hold earlier audio.
                    AudioSamplesMixer.erase(chunk)
                    val chunkDuration = durationOf(toProduce)
                    leftToFill -= toProduce
                    chunk.limit(toProduce)
                    chunk.rewind()
                    consumer(
                        RefCountedChunk(
                            position,
                            chunk,
                            index,
                        )
                    )
                    position += chunkDuration
                }
                if (!underrun) {
                    // Any remainder shorter than one frame is skipped so the next source can start.
                    position = gap
                }
                // Returns true even after an underrun, so mix still calls produce again.
                return true
            }
        }
        return false
    }

    private fun produce() {
        while (true) {
            // Checked before each acquire so that BufferPool's blocking acquire is never waited on
            // here.
            if (!bufferProvider.hasAvailable()) {
                underrun = true
                return
            }
            underrun = false

            val chunk: FrameBuffer? = if (pendingChunks.values.all { it.isEmpty() }) {
                null
            } else {
                // Because && binds tighter than ||, a started source is active if its duration is
                // unset, or if it has not passed its end and its queue is not just one silent
                // chunk.
                val activeSources = pendingChunks.filter {
                    val source = sourcesByUuid.getValue(it.key)
                    if (source.startSec <= position) {
                        source.durationSec == UNSET_TIME
                            || (source.startSec + nextTimestamp(source)) > position
                                && it.value.singleOrNull()?.takeIf(::isSilent) == null
                    } else {
                        false
                    }
                }

                // Output waits until every active source has real audio queued, so no started
                // source is mixed in as missing.
                if (activeSources.isEmpty() || !activeSources.all { (_, chunks) ->
                        chunks.any { !isSilent(it) }
                    }) {
                    null
                } else if (unityGain) {
                    // Passthrough: the only source's head chunk is forwarded with its timestamp
                    // shifted by startSec, sharing the same buffer and reference.
                    val (uuid, chunks) = pendingChunks.entries.first()
                    val pendingChunk = chunks.pop()
                    pendingChunk.withData(
                        pendingChunk.timestamp + sourcesByUuid.getValue(uuid).startSec,
                        pendingChunk.buffer,
                    )
                } else {
                    var startPosition = Rational(Long.MAX_VALUE)
                    var endPosition = Rational(Long.MAX_VALUE)
                    pendingChunks.forEach outer@{ (uuid, chunks) ->
                        if (chunks.isEmpty()) return@outer

                        val firstChunk = chunks.first()
                        if (isSilent(firstChunk)) {
                            return@outer
                        }

                        val startSec = sourcesByUuid.getValue(uuid).startSec
                        val firstChunkStart = firstChunk.timestamp + startSec
                        // buffer.position() counts bytes already mixed out of this chunk, so the
                        // sum is the source's read point; startPosition ends as the earliest read
                        // point of all sources.
                        val firstChunkDuration = durationOf(firstChunk.buffer.position())
                        startPosition = minOf(firstChunkStart + firstChunkDuration, startPosition)

                        // A non-silent chunk always exists here because the first one was checked
                        // above.
                        val lastChunkEnd = chunks.last { !isSilent(it) }.let { last ->
                            last.timestamp + startSec + durationOf(last.buffer.limit())
                        }
                        // endPosition becomes the earliest point up to which every source has data
                        // queued.
                        endPosition = minOf(lastChunkEnd, endPosition)
                    }
                    if (startPosition.numerator != Long.MAX_VALUE) {
                        // don't produce more than 32000 bytes at once
                        val effectiveEndPosition = minOf(
                            startPosition + durationOf(32000),
                            endPosition,
                        )
                        // Example: start 0 and end 1 s cap the span at 1/6 s, giving 32000 bytes.
                        val toProduce = addFrameDuration(effectiveEndPosition - startPosition).toDouble().toInt()
                        val byteCount = toProduce - toProduce % frameSize

                        if (byteCount > 0) {
                            val mediaBuffer = bufferProvider.acquire(byteCount)
                            val result = mediaBuffer.data
                            val index = mediaBuffer.index
                            result.limit(byteCount)
                            result.rewind()
                            AudioSamplesMixer.erase(result)

                            pendingChunks.forEach outer@{ (uuid, chunks) ->
                                val chunk = chunks.firstOrNull() ?: return@outer
                                val sourcePosition = sourcesByUuid.getValue(uuid).startSec
                                val chunkEnd = chunk.timestamp + sourcePosition + durationOf(chunk.buffer.position())
                                // A source whose read point lies beyond this window is not touched
                                // in this round.
                                if (chunkEnd > effectiveEndPosition) return@outer

                                // A source whose read point lies after startPosition is mixed in
                                // at that byte offset within the output.
                                val offset = addFrameDuration(chunkEnd - startPosition).toDouble().toInt()
                                val frameOffset = offset - offset % frameSize
                                result.position(maxOf(frameOffset, 0))
                                // remove() is the iterator's, so chunks can be dropped while their
                                // queue is traversed.
                                with(chunks.iterator()) {
                                    forEach {
                                        if (!isSilent(it)) {
                                            // Volume becomes a 256-based factor: 1.0 gives 256 and
                                            // 0.5 gives 128.
                                            AudioSamplesMixer.mixSamples(
                                                it.buffer,
                                                result,
                                                (sourcesByUuid.getValue(uuid).volume * 256).roundToInt()
                                            )

                                            if (!it.buffer.hasRemaining()) {
                                                it.release()
                                                remove()
                                            }
                                        }
                                    }
                                }
                            }
                            result.rewind()
                            // Next output starts right after this buffer, measured from its limit
                            // in bytes.
                            position = startPosition + durationOf(result.limit())
                            RefCountedChunk(
                                timestampSec = startPosition,
                                buffer = result,
                                index,
                            )
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
            }
            if (chunk == null) {
                break
            }
            consumer(chunk)
        }
    }

    fun clear() {
       // Releases every queued chunk back to its owner, leaving position and underrun as they
       // were.
       pendingChunks.forEach { (_, chunks) ->
           chunks.forEach {
               it.release()
           }
           chunks.clear()
       }
    }

    /**
     * Output frame whose shared counter returns the pool slot once it reaches zero.
     */
    private inner class RefCountedChunk(
        private val timestampSec: Rational,
        private val data: ByteBuffer,
        private val index: Int,
        private val refCount: AtomicInteger,
    ) : FrameBuffer {

        override fun getTimestamp() = timestampSec

        override fun getBuffer() = data

        constructor(
            timestampSec: Rational,
            buffer: ByteBuffer,
            index: Int, )
            : this(timestampSec, buffer, index, AtomicInteger(1))

        /**
         * The copy shares the counter and slot without incrementing the count, so a release on
         * either one counts against the same buffer.
         */
        override fun withData(timestampSec: Rational, buffer: ByteBuffer): FrameBuffer {
            return RefCountedChunk(timestampSec, buffer, index, refCount)
        }

        override fun release() {
            if (refCount.decrementAndGet() == 0) {
                bufferProvider.recycle(index)
            }
        }
    }

    /**
     * startSec places the source on the mixer timeline, durationSec bounds it, and volume scales
     * its samples when mixed.
     */
    data class Source(
        val uuid: ParcelUuid,
        val startSec: Rational,
        val durationSec: Rational,
        val volume: Float,
    ) {
        /**
         * Starts at time zero with no fixed duration.
         */
        constructor(uuid: ParcelUuid, volume: Float) : this(uuid, Rational(), UNSET_TIME, volume)
    }

    companion object {
        private val UNSET_TIME = Rational(-1L, 1L)
        /**
         * Zero-capacity frames carry only a timestamp and are never mixed.
         */
        private fun isSilent(frame: FrameBuffer) = frame.buffer.capacity() == 0
    }
}
