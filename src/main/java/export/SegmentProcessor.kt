package export

import android.content.Context
import android.net.Uri
import android.util.Log
import android.util.Size
import app.background.Rational
import app.effects7.GLEffectsDrawer
import app.encoder.sync.EncoderGate
import app.gl2.GlUtils
import app.gl2.SizeInfo
import app.gl2.SurfaceOutput
import app.media3.AudioEncodeData
import app.media3.MuxerWrapper
import app.media5.SimpleAudioSamplesHolder
import app.network.VideoDrawParams
import app.video.resolution.Dimensions
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.FormatDrawing
import com.fenriro.sdk.ve.media.FrameDecoder
import com.fenriro.sdk.ve.media.MediaPlayerFactory
import com.fenriro.sdk.ve.media.YuvTextureUploader
import logging.LoggerHolder
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/**
 * One segment of a trim: the decoder's frames from startNs to endNs of the source are drawn to the
 * encoder's surface, moved to start at offsetNs of the output, and the segment's audio is handed
 * to the encoder at the same place. The caller creates and runs the decoder with
 * [decoderListener] and [decoderOptions], and reads the first and last frame times afterwards.
 */
class SegmentProcessor(
    val context: Context,
    val mediaProvider: MediaPlayerFactory,
    val offsetNs: Long,
    val startNs: Long,
    val endNs: Long,
    val audioConfig: AudioEncodeData?,
    val sourceUri: Uri,
    private val encoder: MuxerWrapper,
    private val windowSurface: SurfaceOutput,
    private val renderer: EncoderGate,
    private val drawer: GLEffectsDrawer,
    private val outputSize: Size,
    private val rotation: Rotation,
    private val filter: VideoDrawParams,
) {
    /** The segment's PCM (48 kHz stereo 16-bit), set by the caller before decoding. */
    var audioBuffer: ByteBuffer? = null
    var decoder: FormatDrawing? = null
    var decodeFailed = false

    /** Y, U and V planes; all zero until the first frame allocates them. */
    val yuvTextures = IntArray(3)

    /** Source time of the first frame drawn; null while none is. */
    var firstFrameNs: Long? = null
    var lastFrameNs = 0L

    /** Frames per second, measured between the last two frames drawn. */
    var frameRate = DEFAULT_FRAME_RATE

    val decoderListener = object : FrameDecoder.FrameCallback {
        override fun onFrame(decodeParams: DecodeParams, frameIdx: Int, buffer: ByteBuffer, pts: Long, flags: Int) {
            val frameNs = TimeUnit.MICROSECONDS.toNanos(pts)
            // The decoder starts at the sync frame before startNs; frames before the range are
            // dropped, and the first frame past it ends the segment.
            if (frameNs < startNs) return
            if (frameNs > endNs) {
                decoder?.pause()
                return
            }
            try {
                drawFrame(decodeParams, buffer, frameNs)
            } catch (e: Exception) {
                Log.w(TAG, "Cannot draw frame at $frameNs", e)
                LoggerHolder.logger?.log(TAG, "Cannot draw frame at $frameNs")
                decodeFailed = true
                decoder?.pause()
            }
        }
    }

    val decoderOptions = object : FormatDrawing.FormatDrawCallback {
        override fun getDrawParams() = FormatDrawing.FormatDrawCallback.FormatDrawParams(filter, outputSize)

        override fun applyDecodeParams(decodeParams: DecodeParams) {
            decodeParams.setRotation(rotation.angle)
            decodeParams.setCrop(filter)
        }

        override fun onSeekPerformed(seekTime: Long) {}

        override fun drainFrames(timeMs: LongRange, endInInputSamplesMs: Int) {}
    }

    private fun drawFrame(decodeParams: DecodeParams, buffer: ByteBuffer, frameNs: Long) {
        if (yuvTextures.all { it == 0 }) {
            GlUtils.genTextures(yuvTextures)
            YuvTextureUploader.allocateTextures(decodeParams, yuvTextures)
        }
        YuvTextureUploader.uploadPlanes(decodeParams, buffer, yuvTextures)
        val first = firstFrameNs
        if (first == null) {
            firstFrameNs = frameNs
            deliverAudio()
        } else if (frameNs > lastFrameNs) {
            frameRate = maxOf(1L, TimeUnit.SECONDS.toNanos(1L) / (frameNs - lastFrameNs))
        }
        lastFrameNs = frameNs
        val outputNs = offsetNs + frameNs - (first ?: frameNs)
        // The gate is armed before the frame goes to the encoder, so the wait below can't miss it.
        renderer.armWait()
        drawer.drawWithBuffer(
            outputNs / NANOS_PER_SECOND.toFloat(),
            decodeParams,
            yuvTextures,
            buffer,
            Dimensions(0, TimeUnit.NANOSECONDS.toMillis(outputNs).toInt()),
            SizeInfo(outputSize),
            0,
            false
        )
        encoder.notifyAvailable()
        windowSurface.setPresentationTime(outputNs)
        windowSurface.swapBuffers()
        renderer.awaitVideoEncoded()
    }

    /** The whole segment's audio goes to the encoder's audio input, placed at offsetNs. */
    private fun deliverAudio() {
        val samples = audioBuffer ?: return
        val input = audioConfig?.sources?.firstOrNull() ?: return
        samples.rewind()
        encoder.audioSource?.sink?.deliver(
            input.uuid,
            SimpleAudioSamplesHolder(Rational(offsetNs, NANOS_PER_SECOND), samples)
        )
    }

    private companion object {
        const val TAG = "SegmentProcessor"
        const val DEFAULT_FRAME_RATE = 30L
        val NANOS_PER_SECOND = TimeUnit.SECONDS.toNanos(1L)
    }
}
