/*
 * Hands out a fixed number of reusable direct buffers by slot index; acquire blocks until some
 * slot is recycled.
 */
package app.media5

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingDeque

class BufferPool(size: Int) : BufferProvider {
    private val buffers = arrayOfNulls<ByteBuffer?>(size)
    private val freeIndices = LinkedBlockingDeque(buffers.indices.toList())

    override fun acquire(size: Int): BufferProvider.MediaBuffer {
        val index = freeIndices.takeFirst()
        // A slot reallocates only when empty or too small, so capacity may exceed the requested
        // limit.
        if (buffers[index] == null || buffers[index]!!.capacity() < size) {
            buffers[index] = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder())
        }
        return BufferProvider.MediaBuffer(index, requireNotNull(buffers[index]).apply { limit(size) })
    }

    override fun hasAvailable(): Boolean {
        return freeIndices.peek() != null
    }

    override fun recycle(index: Int) {
        // Recycled slots go to the front and are reused first.
        freeIndices.putFirst(index)
    }
}
