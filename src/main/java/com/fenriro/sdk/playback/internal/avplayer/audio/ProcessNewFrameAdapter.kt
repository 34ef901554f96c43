/*
 * Adjusts each incoming audio chunk to its source's range, using the per-source state kept in
 * AudioPlayerThread. A chunk starting before playStartSec loses its leading bytes. One reaching
 * sourceEndSec loses its tail and pauses the source. Any other chunk passes whole. Each kept
 * chunk's timestamp is made relative to sourceStartSec and goes to the source's decoder followed
 * by flushDecoder, or, with no decoder, onto the thread's message queue.
 */
package com.fenriro.sdk.playback.internal.avplayer.audio

import app.export4.AudioFrameParams
import app.background.Rational
import app.media5.SimpleAudioSamplesHolder
import java.nio.ByteBuffer

/** Convenience helper to call [AudioPlayerThread.processNewFrame] */
internal class ProcessNewFrameAdapter(
    private val receiver: AudioPlayerThread,
) : (AudioFrameParams) -> Unit {
    override fun invoke(arg: AudioFrameParams) {
        val frame = arg.data
        val timestampSec = frame.timestamp
        // getValue throws if no state exists for this uuid, so frame states must be registered
        // before frames arrive.
        val frameState = receiver.frameStates.getValue(arg.uuid)

        val sourceStartSec = frameState.sourceStartSec
        // Chunk length in seconds is the byte count over bufferDuration's numerator, the inverse
        // of the seconds-to-bytes product used below.
        val seconds = Rational(frame.buffer.limit().toLong(), receiver.bufferDuration.numerator)
        // A null decoder selects the message-queue path in every branch.
        val first = receiver.decoders[arg.uuid]

        // Branches are tried in order, so the start trim takes precedence over the end check.
        when {
            // this chunk starts earlier than it is required to
            timestampSec < frameState.playStartSec -> {
                // byte offset rounded down to whole sample frames
                val bytesDiff = ((frameState.playStartSec - timestampSec) * receiver.bufferDuration).toDouble().toInt()
                    .let { it - it % (receiver.format.channelCount * receiver.bytesPerSample) }
                // With a bufferDuration of 176400/1 and a 4-byte sample frame, a gap of 0.0101 s
                // gives 1781.64, which is truncated to 1781 and rounded down to 1780 bytes. If
                // that covers the whole buffer, nothing lies after playStartSec and the chunk is
                // released unsent.
                if (bytesDiff >= frame.buffer.limit()) {
                    frame.release()
                    return
                }
                // "throw away" unnecessary bytes
                val adjustedStartSec = (frameState.playStartSec - (frameState.playStartSec - timestampSec)) +
                        Rational(bytesDiff.toLong(), receiver.bufferDuration.numerator)
                // If the kept data starts before the stored sourceStartSec, that state is moved
                // back to it, so this chunk gets timestamp zero.
                val modifiedFrameStartSec = if (frameState.sourceStartSec > adjustedStartSec) {
                    receiver.frameStates[arg.uuid] = frameState.copy(sourceStartSec = adjustedStartSec)
                    Rational(0)
                } else {
                    adjustedStartSec - frameState.sourceStartSec
                }

                // Skipping bytesDiff and then slicing gives a buffer whose index zero is the first
                // kept sample frame.
                frame.buffer.position(bytesDiff)
                val tmp = frame.buffer.slice()

                val processedFrameData = frame.withData(
                    modifiedFrameStartSec,
                    tmp,
                )

                if (first != null) {
                    first.submit(processedFrameData)

                    receiver.flushDecoder(
                        decoder = first,
                        sourceId = arg.uuid,
                    )
                } else {
                    receiver.messageQueue.put(
                        PlayerCommand.OnFrameReceived(
                            params = AudioFrameParams(
                                arg.uuid,
                                processedFrameData
                            )
                        )
                    )
                }
            }

            // Reached when the chunk's end meets or passes sourceEndSec, with the overflow in
            // bytes found as in the start trim.
            timestampSec + seconds >= frameState.sourceEndSec -> {
                // byte overflow past the source end, rounded down to whole sample frames
                val bytesDiff = ((timestampSec + seconds - frameState.sourceEndSec) * receiver.bufferDuration)
                    .toDouble().toInt()
                    .let { it - it % (receiver.format.channelCount * receiver.bytesPerSample) }

                // this chunk reaches the source end, so the source is paused
                val source = receiver.sources.first { it.uuid == arg.uuid }
                // Pausing happens before the size check, so the source stops even when the whole
                // chunk is dropped. sources.first throws if no source has this uuid.
                source.pause()

                if (bytesDiff >= frame.buffer.limit()) {
                    frame.release()
                    return
                }
                // Lowering the limit drops the bytes past sourceEndSec.
                frame.buffer.limit(frame.buffer.limit() - bytesDiff)
                val processedFrameData = frame.withData(
                    timestampSec - sourceStartSec,
                    frame.buffer,
                )
                if (first != null) {
                    first.submit(processedFrameData)
                    receiver.flushDecoder(
                        decoder = first,
                        sourceId = arg.uuid,
                    )
                } else {
                    receiver.messageQueue.put(
                        PlayerCommand.OnFrameReceived(
                            params = AudioFrameParams(
                                arg.uuid,
                                processedFrameData
                            )
                        )
                    )
                }
                // empty chunk placed right after the trimmed last chunk
                val processedEndFrameData = SimpleAudioSamplesHolder(
                    processedFrameData.timestamp + Rational(frame.buffer.limit().toLong(), receiver.bufferDuration.numerator),
                    ByteBuffer.allocate(0)
                )
                // An empty chunk, timestamped at the end of the trimmed data, is sent after the
                // trimmed chunk by the same path.
                if (first != null) {
                    first.submit(processedEndFrameData)
                    receiver.flushDecoder(
                        decoder = first,
                        sourceId = arg.uuid,
                    )
                } else {
                    receiver.messageQueue.put(
                        PlayerCommand.OnFrameReceived(
                            params = AudioFrameParams(
                                arg.uuid,
                                processedEndFrameData
                            )
                        )
                    )
                }
            }

            else -> {
                // The bytes are kept unchanged, and only the timestamp is shifted by
                // sourceStartSec.
                val processedFrameData = frame.withData(
                    timestampSec - sourceStartSec,
                    frame.buffer,
                )
                if (first != null) {
                    first.submit(processedFrameData)
                    receiver.flushDecoder(
                        decoder = first,
                        sourceId = arg.uuid,
                    )
                } else {
                    receiver.messageQueue.put(
                        PlayerCommand.OnFrameReceived(
                            params = AudioFrameParams(
                                arg.uuid,
                                processedFrameData
                            )
                        )
                    )
                }
            }
        }
    }
}
