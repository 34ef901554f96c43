/*
 * Decodes one audio source between two times into a single direct buffer. The constructor works
 * out the expected length in nanoseconds and builds the decoder with two listeners that write back
 * into the trimmer. DecoderFormatListener sets format and allocates decodedSamples, and
 * DecodedDataListener fills that buffer. trimAudio then steps through the decoders and builds
 * AudioData from those fields.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import app.background.Rational
import app.media5.MediaDurationReader
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

internal class AudioTrimmer(
    context: Context,
    sourceUri: Uri,
    outputMode: OutputMode,
    startTime: Rational,
    endTime: Rational
) {

    /**
     * Length of the clamped range; DecoderFormatListener uses it to size decodedSamples.
     */
    val durationNs: Long
    /**
     * Set by DecoderFormatListener; reading it before the first format change throws
     * UninitializedPropertyAccessException.
     */
    lateinit var format: AudioDecoder.Format

    enum class OutputMode(val format: AudioDecoder.Format) {
        AS_IS(
            AudioDecoder.Format(
                2,
                -1,
                -1
            )
        ),
        NORMALIZED(
            AudioDecoder.Format(
                2,
                2,
                48000
            )
        ),
        REDUCED(
            AudioDecoder.Format(
                2,
                1,
                400
            )
        )
    }

    val decoders: List<AudioDecoder>
    lateinit var decodedSamples: ByteBuffer

    /**
     * Index of the decoder in use; DecodedDataListener reads it to pause that decoder or set its
     * volume.
     */
    var currentIndex: Int = 0

    init {
        val durationMs = MediaDurationReader(false).getUriDurationMillis(context, sourceUri, null)
        val sourceDuration = Rational(durationMs, 1000)

        // Both times are capped at the source duration, but the data listener still gets the
        // unclamped times.
        var endSec = endTime.takeIf { it <= sourceDuration } ?: sourceDuration
        val startSec = startTime.takeIf { it <= sourceDuration } ?: sourceDuration

        // The value is in nanoseconds. For example, end 3/2 and start 1/2 give 1
        // * 1e9 = 1_000_000_000.
        durationNs = endSec.subtract(startSec).multiply(Rational(TimeUnit.SECONDS.toNanos(1), 1L)).toDouble().toLong()

        // Both listeners hold this trimmer and write format and decodedSamples into it during
        // decoding.
        decoders = listOf(
            FFmpegAudioDecoder(
                context,
                sourceUri,
                DecoderFormatListener(this),
                DecodedDataListener(this, startTime, endTime),
                outputMode.format,
                true
            )
        )
    }

    companion object Loader {
        /**
         * The default end is far beyond any source and is clamped to the source duration in the
         * constructor.
         */
        fun trimAudio(
            context: Context,
            sourceUri: Uri,
            outputMode: OutputMode = OutputMode.NORMALIZED,
            startSec: Rational = Rational(),
            endSec: Rational = Rational(Long.MAX_VALUE, 1L)
        ): AudioData? {
            var data: AudioData? = null

            val trimmer = AudioTrimmer(context, sourceUri, outputMode, startSec, endSec)
            val snapshot = trimmer.decoders

            // Sets currentIndex to each decoder in turn and stops at the first whose
            // currentPosition is 1.
            val advancedDecoders = snapshot.withIndex().takeWhile { (index, decoder) ->
                trimmer.currentIndex = index
                decoder.currentPosition != 1
            }

            // AudioData is built only when a decoder stopped the walk; otherwise all decoders are
            // cleared and null is returned. With the single decoder here, that means its
            // currentPosition was 1.
            if (advancedDecoders.size != snapshot.size) {
                data = snapshot.forEach { it.clear() }.run {
                    AudioData(
                        trimmer.durationNs,
                        trimmer.decodedSamples,
                        trimmer.format.channelCount,
                        trimmer.format.sampleRate
                    )
                }
            } else {
                snapshot.forEach { it.clear() }
            }

            return data
        }
    }
}
