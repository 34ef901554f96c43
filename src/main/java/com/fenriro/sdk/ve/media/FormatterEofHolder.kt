/*
 * A FrameBuffer that carries only a timestamp. Its buffer is an empty ByteBuffer with zero
 * capacity, and release does nothing. withData discards the given buffer and keeps just the new
 * timestamp.
 */
package com.fenriro.sdk.ve.media

import app.media5.FrameBuffer
import app.background.Rational
import java.nio.ByteBuffer

internal data class FormatterEofHolder(private val timestampSec: Rational) : FrameBuffer {

    private val emptyBuffer = ByteBuffer.allocate(0)

    override fun getTimestamp(): Rational = timestampSec

    override fun getBuffer(): ByteBuffer = emptyBuffer

    override fun release() {}

    override fun withData(timestampSec: Rational, buffer: ByteBuffer): FrameBuffer {
        return FormatterEofHolder(timestampSec)
    }
}
