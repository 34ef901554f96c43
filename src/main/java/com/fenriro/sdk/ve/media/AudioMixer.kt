/*
 * Decodes each track from its source start and trims decoded frames to its source range.
 * Timestamps are shifted so the range start becomes zero, and each frame goes either through that
 * track's formatter or straight into frameQueue. Decoders are created and seeked during
 * construction and report every frame to onNewFrameReceived. decoderGroups splits them for
 * parallel driving. Mixed output reaches sink through processSamples until released is set.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.os.ParcelUuid
import audio.bytesPerSample
import app.export4.AudioDecodeSession
import app.export4.AudioFrameParams
import effects.TimelineEffect
import app.background.Rational
import app.media5.AudioMixer as AudioSamplesMixer
import app.media5.FrameBuffer
import java.util.concurrent.LinkedBlockingQueue

/**
 * Decodes the given audio tracks within their source ranges, passes them through
 * the per-track formatters and mixes the result into [sink].
 */
internal class AudioMixer(
    context: Context,
    audios: List<TimelineEffect>,
    private val sink: (FrameBuffer) -> Unit,
    val formatters: Map<ParcelUuid, FrameOutput>,
) {

    /**
     * Mixer sources are placed at the timeline start and span effectDurationMs, while decoding
     * spans normalSpeedEffectDurationMs of the source.
     */
    val mixer = AudioSamplesMixer(
        audios.map {
            AudioSamplesMixer.Source(
                it.uuid,
                Rational(it.startOnTimelineMs, 1000L),
                Rational(it.effectDurationMs, 1000L),
                it.volume,
            )
        },
        ::processSamples
    )

    /**
     * With capacity Int.MAX_VALUE, put never waits for room.
     */
    val frameQueue = LinkedBlockingQueue<AudioFrameParams>(Int.MAX_VALUE)

    private val format = AudioDecoder.Format(2, 2, 48000)

    /**
     * adjustedStartSec starts equal to startSec and is moved only when an early frame is trimmed.
     */
    private val decodeRanges = audios
        .map {
            val start = Rational(it.startOnSourceMs, 1000L)
            val end = Rational(it.startOnSourceMs + it.normalSpeedEffectDurationMs, 1000L)

            it.uuid to SingleAudioParams(
                startSec = start,
                endSec = end,
                adjustedStartSec = start,
            )
        }
        .toMap(LinkedHashMap())

    private val bytesPerSample = format.format.bytesPerSample
    /**
     * Example: at 48000 Hz, 2 channels and 2 bytes per sample this is 192000 bytes per second.
     */
    private val bytesPerSecond = Rational(format.sampleRate.toLong() * format.channelCount * bytesPerSample)

    /**
     * associateBy keeps the start-time order, and decoderGroups relies on that order when it picks
     * decoders by index.
     */
    val decoders = audios.sortedWith(StartTimeComparator<TimelineEffect>())
        .map {
            AudioDecodeSession(
                context,
                it.uuid,
                it.playUri,
                format,
                ::onNewFrameReceived,
            ).also { d ->
                d.seekTo2(Rational(it.startOnSourceMs, 1000L))
            }
        }
        .associateBy {
            it.uuid
        }

    // decoders spread round-robin over the available processors
    val decoderGroups = run {
        // Group count is processors minus two, raised to at least 2 and capped at the number of
        // decoders.
        val P1 = (Runtime.getRuntime().availableProcessors() - 2)
        val P2 = if (P1 < 2) 2 else P1
        val P3 = if (P2 > decoders.values.size) decoders.values.size else P2

        // Example: 5 decoders in 3 groups gives groupSize 1 and 2 groups holding one extra. Index
        // idx + 3*idx1 puts decoders 0 and 3 in group 0, 1 and 4 in group 1, and 2 in group 2.
        // With no decoders, P3 is 0 and the result is empty.
        val groupSize = if (P3 == 0) 0 else decoders.values.size / P3
        val groupsWithEl1 = if (P3 == 0) 0 else decoders.values.size % P3

        (0 until P3).map { idx ->
            val s1 = (if (groupsWithEl1 >= idx + 1) 1 else 0) + groupSize
            (0 until s1).map { idx1 ->
                decoders.values.elementAt(idx + P3 * idx1)
            }
        }
    }

    @Volatile
    var released = false

    private fun processSamples(samples: FrameBuffer) {
        if (!released) {
            sink.invoke(samples)
        } else {
            // Once released, sink gets nothing more, but each buffer is still returned.
            samples.release()
        }
    }

    /**
     * Trims a decoded frame to the source range of its track and shifts its timestamp
     * relative to the range start.
     */
    private fun onNewFrameReceived(frame: AudioFrameParams) {
        val data = frame.data
        val dataTimestamp = data.timestamp
        val range = decodeRanges.getValue(frame.uuid)
        val rangeStartSec = range.startSec
        val buffer = data.buffer

        // Frame length in seconds is bytes over the byte rate. Example: 19200 bytes at 192000
        // gives 0.1 s.
        val rangeDuration = Rational(data.buffer.limit().toLong(), bytesPerSecond.numerator)
        val bufferNotEmpty = buffer.capacity() != 0
        val adjustedStartSec = range.adjustedStartSec

        val frameData = when {
            !bufferNotEmpty -> data.withData(dataTimestamp - adjustedStartSec, buffer)

            dataTimestamp < rangeStartSec -> {
                // frame is earlier than we want
                val rangeEndSec = range.endSec
                val delta = rangeStartSec - dataTimestamp
                // Bytes to skip are rounded down to whole sample frames. Example: delta 0.05 s at
                // 192000 gives 9600 bytes, already a multiple of 4.
                val end = (delta * bytesPerSecond).toDouble().toInt()
                val bytesPerFrame = format.channelCount * bytesPerSample
                val alignedByFrame = end - (end % bytesPerFrame)

                if (alignedByFrame < buffer.limit()) {
                    // Storing adjustedStartSec as start - delta + skipped/rate lets later frames,
                    // less this value, line up after the trimmed first frame, which is stamped
                    // zero.
                    decodeRanges[frame.uuid] = SingleAudioParams(
                        startSec = rangeStartSec,
                        endSec = rangeEndSec,
                        adjustedStartSec = adjustedStartSec - delta + Rational(
                            alignedByFrame.toLong(),
                            bytesPerSecond.numerator
                        )
                    )

                    // slice makes the returned buffer begin at the first kept byte.
                    buffer.position(alignedByFrame)
                    data.withData(Rational(), buffer.slice())
                } else {
                    // The whole frame lies before the range, so it is dropped and released below.
                    null
                }
            }

            dataTimestamp + rangeDuration < range.endSec -> {
                // full frame
                data.withData(dataTimestamp - adjustedStartSec, buffer)
            }

            else -> {
                // last frame
                decoders.getValue(frame.uuid).suspend()
                // Bytes past the range end are cut from the limit. Example: a 0.1 s frame at 4.95
                // s with end 5.0 s loses 0.05 s, which is 9600 bytes.
                val end = ((dataTimestamp + rangeDuration - range.endSec) * bytesPerSecond).toDouble().toInt()
                val bytesPerFrame = format.channelCount * bytesPerSample
                val alignedByFrame = end - (end % bytesPerFrame)

                if (alignedByFrame < buffer.limit()) {
                    buffer.limit(buffer.limit() - alignedByFrame)
                    data.withData(dataTimestamp - adjustedStartSec, buffer)
                } else {
                    null
                }
            }
        }

        if (frameData != null) {
            val formatter = formatters[frame.uuid]
            if (formatter != null) {
                formatter.submit(frameData)
                // Draining right after submit moves whatever the formatter has produced into
                // frameQueue under the same uuid.
                drainFormatter(formatter, frame.uuid)
            } else {
                frameQueue.put(AudioFrameParams(frame.uuid, frameData))
            }
        } else {
            data.release()
        }
    }

    fun drainFormatter(formatter: FrameOutput, uuid: ParcelUuid) {
        formatter.flush().forEach {
            frameQueue.put(AudioFrameParams(uuid, it))
        }
    }
}
