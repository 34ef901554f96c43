package app.export4

import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.m_2
import java.nio.ByteBuffer

class DecoderOutputCallback(
    private val worker: VideoDecoderWorker
) : m_2.a_2 {
    /**
     * Used only for buffer output. Each decoded buffer is forwarded with its index, pts and flags
     * unchanged.
     */
    override fun a(
        params: DecodeParams,
        dataIndex: Int,
        data: ByteBuffer,
        pts: Long,
        flags: Int
    ) {
        worker.callback.onEvent(
            DecodeResult.Buffer2(params, dataIndex, data, pts, flags),
            worker
        )
    }
}
