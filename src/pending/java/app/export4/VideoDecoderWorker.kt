package app.export4

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Log
import android.util.Size
import android.view.Surface
import app.gl2.GlUtils
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.j0_2
import com.fenriro.sdk.ve.media.k0_2
import com.fenriro.sdk.ve.media.m_2
import com.fenriro.sdk.ve.media.n_2
import com.fenriro.sdk.ve.media.o_2
import com.fenriro.sdk.ve.media.y_2
import logging.LoggerHolder
import playback.avplayer.video.PlayerHandler
import java.io.IOException

/**
 * Each worker owns one decoder for one VideoRecordRange and reports everything through callback.
 * The output type is fixed once, in init.
 */
class VideoDecoderWorker(
    context: Context,
    videoDecoderFactory: k0_2,
    private val surfaceLockFactory: () -> o_2.a_2,
    drawSize: Size,
    videoRange: VideoRecordRange,
    val callback: WorkerCallback,
    handler: PlayerHandler?
) {
    private val decoder: j0_2
    private var resources: ResourcesToClear?

    @Volatile
    var videoRange: VideoRecordRange = videoRange

    /**
     * Ids come from a shared counter, so each instance gets a distinct id. equals and hashCode use
     * only this id.
     */
    private val workerId: Int = IdGenerator.counter.incrementAndGet()

    @Volatile
    var lastTimestampUs: Long = 0L

    @Volatile
    private var stopRequested: Boolean = false

    /**
     * Set by DecoderCallback.a and read on every frame.
     */
    lateinit var decodeParams: DecodeParams

    /**
     * Stays EMPTY until the decoder reports a range through DecoderCallback.c.
     */
    @Volatile
    var decodeRangeUs: LongRange = LongRange.EMPTY

    init {
        val drawCallback = DecoderCallback(videoRange, drawSize, this)
        // Buffer output leaves this null, so dispose then returns nothing to release.
        resources = null
        // isReady picks texture output or buffer output. The choice cannot change later.
        val output: n_2 = if (callback.isReady()) {
            val textureId: Int = GlUtils.createTexture()
            val texture = SurfaceTexture(textureId)
            val surfaceLock = surfaceLockFactory()
            val timestampHolder = o_2.b_2()
            // With a null handler, Android calls the listener on an arbitrary thread.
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
            resources = ResourcesToClear(textureId, texture, surfaceLock, surface)
            o_2(surface, surfaceLock, timestampHolder)
        } else {
            m_2(DecoderOutputCallback(this))
        }
        // This runs before decoder is assigned, so callbacks must not reach the decoder during
        // construction.
        callback.onOutputSelected(output)
        val message = "Select output: $output"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)

        decoder = videoDecoderFactory.a(context, videoRange.sourceUri, output, drawCallback)
        // Milliseconds become microseconds: 1500 ms gives 1_500_000 µs.
        decoder.seekTo(videoRange.playFromMs * 1000L)
    }

    interface WorkerCallback {
        fun onOutputSelected(output: n_2)
        fun onEvent(result: DecodeResult, worker: VideoDecoderWorker)
        fun isReady(): Boolean
    }

    data class ResourcesToClear(
        val texture: Int,
        val surfaceTexture: SurfaceTexture,
        val surfaceLock: o_2.a_2,
        val surface: Surface
    )

    /**
     * Blocks until decoder.b() returns. Every state other than 1 is reported as an Error.
     */
    fun startDecoding() {
        stopRequested = false
        val message = "Start decoding $workerId"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
        val state: Int = decoder.b()
        val message1 = "Finish decoding $workerId - ${y_2.b(state)}"
        Log.d(TAG, message1)
        LoggerHolder.logger?.log(TAG, message1)
        callback.onEvent(
            // state 1 means the decoder reached the end
            if (state == 1) DecodeResult.End
            else DecodeResult.Error(IOException("Cant decode")),
            this
        )
    }

    /**
     * Returns the GL texture and surface for the caller to release. The field is cleared, so a
     * second call returns null. The listener is detached before unlocking so no frame events
     * arrive afterwards.
     */
    fun dispose(): ResourcesToClear? {
        val message = "Dispose $workerId"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)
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
        // This is volatile so the decoding thread sees it. It is set before decoder.a() runs.
        stopRequested = true
        decoder.a()
    }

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

    override fun hashCode(): Int {
        return workerId
    }

    private companion object {
        const val TAG = "VideoDecoderWorker"
    }
}
