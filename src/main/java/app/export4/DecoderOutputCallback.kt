/*
 * Passes each frame buffer the frame decoder delivers to the worker's callback as a
 * DecodeResult.Buffer, with its params, index, timestamp and flags.
 */
package app.export4

import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.FrameDecoder
import java.nio.ByteBuffer

class DecoderOutputCallback(
    private val worker: VideoDecoderWorker
) : FrameDecoder.FrameCallback {
    override fun onFrame(
        params: DecodeParams,
        dataIndex: Int,
        data: ByteBuffer,
        pts: Long,
        flags: Int
    ) {
        worker.callback.onEvent(
            DecodeResult.Buffer(params, dataIndex, data, pts, flags),
            worker
        )
    }
}
