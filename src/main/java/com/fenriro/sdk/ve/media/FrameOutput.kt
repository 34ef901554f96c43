package com.fenriro.sdk.ve.media

import app.background.Rational
import app.media5.FrameBuffer

/**
 * Sink that takes FrameBuffers through submit and returns a list from flush.
 */
interface FrameOutput {

    val queue: BufferQueue

    val isReady: Boolean

    fun submit(data: FrameBuffer)

    fun flush(): List<FrameBuffer>

    fun release()

    fun setOutput(position: Rational?)
}
