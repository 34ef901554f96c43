/*
 * Runs one decoding session for a VideoRecordRange. At construction it picks a texture output when
 * callback.isReady() is true, otherwise a buffer output, then creates the decoder through the
 * factory and seeks to the range start. The decoder's callbacks write decodeParams and
 * decodeRangeUs back into this worker and send DecodeResult events to callback. startDecoding
 * blocks until the decoder returns a state. requestStop pauses it, and dispose returns the GL
 * resources for the caller to free.
 */
package app.export4

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Log
import android.util.Size
import android.view.Surface
import app.gl2.GlUtils
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.BaseFrameDecoder
import com.fenriro.sdk.ve.media.FormatDrawing
import com.fenriro.sdk.ve.media.FrameDecoder
import com.fenriro.sdk.ve.media.MediaPlayerFactory
import com.fenriro.sdk.ve.media.PlayerSurface
import logging.LoggerHolder
import android.os.Handler
import java.io.IOException

class VideoDecoderWorker(
    context: Context,
    videoDecoderFactory: MediaPlayerFactory,
    private val surfaceLockFactory: () -> PlayerSurface.FrameSync,
    drawSize: Size,
    videoRange: VideoRecordRange,
    val callback: WorkerCallback,
    handler: Handler?
) {
    val decoder: FormatDrawing
    /**
     * Set only for the texture output and nulled by dispose, so a second dispose returns null.
     */
    private var resources: ResourcesToClear?

    @Volatile
    var videoRange: VideoRecordRange = videoRange

    /**
     * A process-wide counter gives each worker a distinct id, which equals, hashCode and the log
     * lines all use.
     */
    private val workerId: Int = IdGenerator.counter.incrementAndGet()

    @Volatile
    var lastTimestampUs: Long = 0L

    @Volatile
    private var stopRequested: Boolean = false

    /**
     * Stored by DecoderCallback.applyDecodeParams, which also sets rotation and crop on it.
     */
    lateinit var decodeParams: DecodeParams

    /**
     * Stays empty until the decoder calls drainFrames.
     */
    @Volatile
    var decodeRangeUs: LongRange = LongRange.EMPTY

    init {
        // The callback keeps the constructor's range, so a later assignment to the videoRange
        // property does not change its rotation or crop.
        val drawCallback = DecoderCallback(videoRange, drawSize, this)
        resources = null
        // isReady is asked once, here: the output kind is fixed for the worker's lifetime.
        val output: BaseFrameDecoder = if (callback.isReady()) {
            val textureId: Int = GlUtils.createExternalTexture()
            val texture = SurfaceTexture(textureId)
            val surfaceLock = surfaceLockFactory()
            val timestampHolder = PlayerSurface.PositionHolder()
            texture.setOnFrameAvailableListener(
                FrameAvailableListener(
                    handler = handler,
                    textureId = textureId,
                    surfaceLock = surfaceLock,
                    timestampRetriever = timestampHolder,
                    worker = this,
                ), handler
            )
            val surface = Surface(texture)
            // The texture, SurfaceTexture, lock and surface are kept so dispose can hand them
            // back; this class does not release them.
            resources = ResourcesToClear(textureId, texture, surfaceLock, surface)
            PlayerSurface(surface, surfaceLock, timestampHolder)
        } else {
            FrameDecoder(DecoderOutputCallback(this))
        }
        // The callback learns the output before the decoder is created.
        callback.onOutputSelected(output)
        val message = "Select output: $output"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)

        decoder = videoDecoderFactory.create(context, videoRange.sourceUri, output, drawCallback)
        // Milliseconds become microseconds: playFromMs 1500 gives 1_500_000.
        decoder.seekTo(videoRange.playFromMs * 1000L)
    }

    interface WorkerCallback {
        fun onOutputSelected(output: BaseFrameDecoder)
        fun onEvent(result: DecodeResult, worker: VideoDecoderWorker)
        fun isReady(): Boolean
    }

    data class ResourcesToClear(
        val texture: Int,
        val surfaceTexture: SurfaceTexture,
        val surfaceLock: PlayerSurface.FrameSync,
        val surface: Surface
    )

    /**
     * Blocks until decoder.getCurrentPosition() returns. Every state other than 1 is reported as an Error.
     */
    fun startDecoding() {
        stopRequested = false
        val message = "Start decoding $workerId"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        /**
         * The call blocks the calling thread until decoding returns.
         */
        val state: Int = decoder.getCurrentPosition()
        val message1 = "Finish decoding $workerId - $state"
        Log.d(TAG, message1)
        LoggerHolder.logger?.log(TAG, message1)
        callback.onEvent(
            // state 1 means the decoder reached the end
            if (state == 1) DecodeResult.End
            else DecodeResult.Error(IOException("Cant decode")),
            this
        )
    }

    fun dispose(): ResourcesToClear? {
        val message = "Dispose $workerId"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        // The resources are handed back once. The listener is detached and the lock unlocked
        // before decoder.clear() runs, and clear runs even when no resources are left.
        return resources.also {
            resources = null
            it?.surfaceTexture?.setOnFrameAvailableListener(null)
            it?.surfaceLock?.unlock()
            decoder.clear()
        }
    }

    fun requestStop() {
        val message = "Stop requested $workerId"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        // This is volatile so the decoding thread sees it. It is set before decoder.pause() runs.
        stopRequested = true
        decoder.pause()
    }

    /**
     * Only exact VideoDecoderWorker instances compare equal, and only when their workerId matches.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other?.javaClass != VideoDecoderWorker::class.java -> false
            else -> (other as VideoDecoderWorker).workerId == workerId
        }
    }

    override fun toString(): String {
        return "DecoderWorker(id=$workerId)"
    }

    /**
     * Uses the same id as equals, so equal workers hash alike.
     */
    override fun hashCode(): Int {
        return workerId
    }

    private companion object {
        const val TAG = "VideoDecoderWorker"
    }
}
