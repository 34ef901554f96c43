package com.fenriro.sdk.ve.media

import java.nio.ByteBuffer

/**
 * @param callback A callback for processing decoded frames.
 */
class FrameDecoder(
    @JvmField val callback: FrameCallback
) : BaseFrameDecoder() {

    interface FrameCallback {
        fun onFrame(
            decodeParams: DecodeParams,
            frameIdx: Int,
            buffer: ByteBuffer,
            pts: Long,
            flags: Int,
        )
    }
}
