/*
 * Turns each new SurfaceTexture frame into a DecodeResult.Texture event for the worker's callback.
 * The event carries the position holder's timestamp and the worker's decode params, and the frame
 * sync is signalled afterwards.
 */
package app.export4

import android.graphics.SurfaceTexture
import android.os.Handler
import com.fenriro.sdk.ve.media.PlayerSurface

class FrameAvailableListener(
    private val handler: Handler?,
    private val textureId: Int,
    private val surfaceLock: PlayerSurface.FrameSync,
    private val timestampRetriever: PlayerSurface.PositionHolder,
    private val worker: VideoDecoderWorker
) : SurfaceTexture.OnFrameAvailableListener {

    override fun onFrameAvailable(texture: SurfaceTexture) {
        handler?.let {
            // The texture image is only updated here when a handler was given
            texture.updateTexImage()
        }
        val timestamp = timestampRetriever.timestampUs
        // decodeParams is lateinit on the worker, so a frame arriving before applyDecodeParams has
        // stored it throws here.
        val decodeParams = worker.decodeParams!!
        worker.callback.onEvent(
            DecodeResult.Texture(
                texName = textureId,
                surface = texture,
                lock = surfaceLock,
                presentationTimeUs = timestamp,
                params = decodeParams
            ),
            worker
        )
        // This runs only after onEvent returns, so the frame sync is signalled once the callback
        // has handled the frame.
        surfaceLock.notifyReady()
    }
}
