/*
 * Wraps a native demuxer handle that exposes a single track through a MediaExtractor-like API.
 * When the object is built, native code loads the track and calls back onAudioFormatLoaded or
 * onVideoFormatLoaded, which turns the raw values into a MediaFormat stored in trackFormat. After
 * that, callers seek, read, and advance over samples through the handle until release() frees it.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.media.MediaFormat
import android.net.Uri
import androidx.annotation.Keep
import androidx.media3.extractor.AvcConfig
import androidx.media3.extractor.HevcConfig
import androidx.media3.common.util.ParsableByteArray
import java.nio.ByteBuffer
import kotlin.properties.Delegates

class FFmpegMediaExtractor internal constructor(private val handle: Long) {

    private external fun nativeAdvance(handle: Long): Boolean
    private external fun nativeLoadFormat(handle: Long)
    private external fun nativeRelease(handle: Long)
    private external fun nativeSeekTo(handle: Long, sampleTimeUs: Long)
    private external fun readCurrentSamples(handle: Long, buffer: ByteBuffer): Int
    private external fun getCurrentSampleTime(handle: Long): Long
    private external fun isCurrentSampleIFrame(handle: Long): Boolean

    companion object {
        private external fun nativeInit(path: String, video: Boolean): Long

        /**
         * If no SAF path can be made, an empty path is passed, and a zero handle from nativeInit
         * means failure, so the result is null.
         */
        fun open(context: Context, uri: Uri, video: Boolean): FFmpegMediaExtractor? {
            val safUri = FFmpegHelper.getSafPathForRead(context, uri)
            val handle = nativeInit(safUri ?: "", video)
            return if (handle != 0L) FFmpegMediaExtractor(handle) else null
        }

        /**
         * Loads the native library before the first nativeInit call in this companion can run.
         */
        init {
            System.loadLibrary("native-ve-sdk")
        }
    }

    /**
     * Called from native code during nativeLoadFormat; the mime arrives without its "audio/"
     * prefix.
     */
    @Keep
    @Suppress("unused")
    private fun onAudioFormatLoaded(
            mime: String,
            sampleRate: Int,
            channelCount: Int,
            durationUs: Long,
            csd0: ByteArray?
    ) {
        val format = MediaFormat.createAudioFormat("audio/$mime", sampleRate, channelCount)
        format.setLong(MediaFormat.KEY_DURATION, durationUs)
        csd0?.let { format.setByteBuffer("csd-0", ByteBuffer.wrap(it)) }
        trackFormat = format
    }

    @Keep
    @Suppress("unused")
    private fun onVideoFormatLoaded(
            mime: String,
            width: Int,
            height: Int,
            rotationDegrees: Int,
            frameRate: Float,
            durationUs: Long,
            codecConfigData: ByteArray?
    ) {
        // For example, "h264" becomes "video/avc", and "hevc" becomes "video/hevc".
        val realMime = "video/${mime.replace("h264", "avc")}"

        val format = MediaFormat.createVideoFormat(realMime, width, height)
        format.setInteger(MediaFormat.KEY_ROTATION, rotationDegrees)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate.toInt())

        val maxInputSize = when (realMime) {
            "video/avc" -> {
                // Sizes are in bytes. For 1920x1080, AVC gives 120*68 = 8160 macroblocks and
                // 256*8160*3/4 = 1,566,720. HEVC gives 1920*1080*3/8 = 777,600, and other codecs
                // give 3,110,400.
                val macroBlocks = ((width + 15) / 16) * ((height + 15) / 16)
                (16 * 16 * macroBlocks * 3) / (2 * 2)
            }
            "video/hevc" -> {
                ((width * height) * 3) / (2 * 4)
            }
            else -> ((width * height) * 3) / (2 * 1)
        }
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize)
        format.setLong(MediaFormat.KEY_DURATION, durationUs)

        codecConfigData?.let {
            // AVC and HEVC records are split into their initialization parts as csd-0, csd-1, and
            // so on. If parsing throws, the raw blob becomes csd-0.
            runCatching {
                val csdBuffer = ParsableByteArray(it)
                when (realMime) {
                    "video/avc" -> AvcConfig.parse(csdBuffer).initializationData
                    "video/hevc" -> HevcConfig.parse(csdBuffer).initializationData
                    else -> listOf(it)
                }
            }.getOrDefault(listOf(it)).forEachIndexed { i, bytes ->
                format.setByteBuffer("csd-$i", ByteBuffer.wrap(bytes))
            }
        }

        trackFormat = format
    }

    /**
     * Set only by the format callbacks; reading it before either ran throws IllegalStateException.
     */
    var trackFormat: MediaFormat by Delegates.notNull()
        private set

    val sampleTime: Long
        get() = getCurrentSampleTime(handle)

    val isIFrame: Boolean
        get() = isCurrentSampleIFrame(handle)

    /**
     * A size of -1 sets the limit to 0, so the buffer reads as empty while -1 is still returned.
     */
    fun readSamples(buffer: ByteBuffer): Int {
        buffer.rewind()
        val size = readCurrentSamples(handle, buffer)
        buffer.position(0)
        buffer.limit(if (size == -1) 0 else size)
        return size
    }

    fun seekTo(timeUs: Long) = nativeSeekTo(handle, timeUs)

    fun advance(): Boolean = nativeAdvance(handle)

    fun release() = nativeRelease(handle)

    /**
     * This must stay below the trackFormat declaration: initializers run in order, and the
     * callbacks need its delegate to exist already.
     */
    init {
        nativeLoadFormat(handle)
    }
}
