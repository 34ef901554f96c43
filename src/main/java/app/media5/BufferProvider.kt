/*
 * Contract for leasing indexed byte buffers and returning them by index.
 */
package app.media5

import java.nio.ByteBuffer

interface BufferProvider {
    fun acquire(size: Int): MediaBuffer

    fun hasAvailable(): Boolean

    fun recycle(index: Int)

    data class MediaBuffer(val index: Int, val data: ByteBuffer)
}
