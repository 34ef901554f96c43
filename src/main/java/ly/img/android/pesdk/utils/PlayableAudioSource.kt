package ly.img.android.pesdk.utils

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import java.io.ByteArrayOutputStream
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import kotlin.math.min
import ly.img.android.pesdk.backend.decoder.AudioSource

/**
 * An audio source decoded to PCM for playing, from its start again after its end when it loops;
 * its companion converts times to sample indices. The sound is decoded on the first read (on the
 * player's thread) and dropped on release.
 */
class PlayableAudioSource(private val audioSource: AudioSource, private val loop: Boolean) : ImageConverter {

    /** The decoded sound: interleaved 16-bit samples at [sampleRate] with [channelCount] channels. */
    @Volatile
    private var pcm: ShortArray? = null
    private var sampleRate = 0
    private var channelCount = 1

    override fun readData(buffer: ShortArray, startIndex: Long, destinationSampleRate: Int, destinationOutputChannelCount: Int): Long {
        val samples = pcm ?: decode().also { pcm = it }
        val frames = buffer.size / destinationOutputChannelCount
        val sourceFrames = (samples.size / channelCount).toLong()
        for (frame in 0 until frames) {
            // The nearest earlier sample at the source's rate; a second's sample stays a second's.
            var sourceFrame = (startIndex + frame) * sampleRate / destinationSampleRate
            if (loop && sourceFrames > 0) sourceFrame = Math.floorMod(sourceFrame, sourceFrames)
            for (channel in 0 until destinationOutputChannelCount) {
                // A mono sound plays on every channel; a sound with more channels gives its first ones.
                buffer[frame * destinationOutputChannelCount + channel] = if (sourceFrame in 0 until sourceFrames) {
                    samples[(sourceFrame * channelCount).toInt() + min(channel, channelCount - 1)]
                } else 0
            }
        }
        return startIndex + frames
    }

    override fun release() {
        pcm = null
    }

    override fun close() = release()

    /** Decodes the first audio track of the file; a file without one, or that fails, is silent. */
    private fun decode(): ShortArray {
        val out = ByteArrayOutputStream()
        try {
            val extractor = audioSource.createMediaExtractor()
            try {
                val track = (0 until extractor.trackCount).firstOrNull {
                    extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
                } ?: return ShortArray(0)
                val format = extractor.getTrackFormat(track)
                extractor.selectTrack(track)
                sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
                try {
                codec.configure(format, null, null, 0)
                codec.start()
                val info = MediaCodec.BufferInfo()
                var inputDone = false
                var outputDone = false
                val chunk = ByteArray(8192)
                while (!outputDone) {
                    if (!inputDone) {
                        val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                        if (inIndex >= 0) {
                            val size = extractor.readSampleData(codec.getInputBuffer(inIndex)!!, 0)
                            if (size < 0) {
                                codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputDone = true
                            } else {
                                codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                                extractor.advance()
                            }
                        }
                    }
                    val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The decoder may tell the rate and channels it puts out; else the file's stay.
                        val output = codec.outputFormat
                        if (output.containsKey(MediaFormat.KEY_SAMPLE_RATE)) sampleRate = output.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                        if (output.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) channelCount = output.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                    } else if (outIndex >= 0) {
                        val data = codec.getOutputBuffer(outIndex)!!
                        data.position(info.offset).limit(info.offset + info.size)
                        while (data.hasRemaining()) {
                            val count = min(chunk.size, data.remaining())
                            data.get(chunk, 0, count)
                            out.write(chunk, 0, count)
                        }
                        codec.releaseOutputBuffer(outIndex, false)
                        outputDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                    }
                }
                codec.stop()
                } finally {
                    codec.release()
                }
            } finally {
                extractor.release()
            }
        } catch (e: Exception) {
            Log.e("PlayableAudioSource", "Could not decode ${audioSource.uri}", e)
        }
        val bytes = out.toByteArray()
        val samples = ShortArray(bytes.size / 2)
        java.nio.ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asShortBuffer().get(samples)
        return samples
    }

    companion object {
        private const val TIMEOUT_US = 10_000L

        /** The index of the sample at this time in nanoseconds, at the sample rate. */
        @JvmStatic
        fun Long.audioIndex(sampleRate: Int): Long = this * sampleRate / TimeUnit.SECONDS.toNanos(1)

        /** The time in nanoseconds of the sample at this index, at the sample rate. */
        @JvmStatic
        fun Long.audioTime(sampleRate: Int): Long = this * TimeUnit.SECONDS.toNanos(1) / sampleRate
    }
}
