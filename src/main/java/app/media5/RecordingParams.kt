package app.media5

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.Size
import kotlin.math.roundToInt

/**
 * The recorder's and exporter's encoding settings: 16-bit stereo audio at 48 kHz, and the video
 * format the encoders are configured with.
 */
object RecordingParams {
    private const val SAMPLE_RATE = 48000
    private const val BYTES_PER_FRAME = 4
    private const val FRAME_RATE = 30
    private const val LOW_FRAME_RATE = 15

    /** Duration of a byte count of audio, for example 19200 bytes give 100,000,000 ns. */
    @JvmStatic
    fun samplesToDurationNanos(bytes: Int): Long =
        bytes / BYTES_PER_FRAME * 1_000_000_000L / SAMPLE_RATE

    /**
     * The video bit rate the encoders are set to (see selectVideoFormat): four bits a pixel a
     * second, whatever the profile, speed or export.
     */
    @JvmStatic
    fun calculateBitrate(width: Int, height: Int, codec: VideoCodec, speed: Float, export: Boolean): Int =
        width * height * 4

    /**
     * A surface-input video format for [size]: HEVC when [enhance] asks for it and an encoder
     * takes it, otherwise H.264. The frame rate is 30 (15 with [lowFps]) times [scale], the speed
     * the frames are recorded at; [export] does not change the format.
     */
    @JvmStatic
    @JvmOverloads
    fun selectVideoFormat(
        size: Size,
        enhance: Boolean,
        scale: Float,
        lowFps: Boolean = false,
        export: Boolean = false,
    ): MediaFormat {
        val hevc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, size.width, size.height)
        val format = if (enhance && MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(hevc) != null) {
            hevc
        } else {
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, size.width, size.height)
        }
        val frameRate = ((if (lowFps) LOW_FRAME_RATE else FRAME_RATE) * scale).roundToInt().coerceAtLeast(1)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        // Four bits a pixel a second: 720 x 1280 gives 3,686,400 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, size.width * size.height * 4)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        return format
    }
}
