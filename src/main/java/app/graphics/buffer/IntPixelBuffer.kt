/*
 * Holds a width-by-height array of packed int pixels and an IntBuffer that wraps the same array,
 * so writes through either are seen by both. copyFlipped copies these pixels into a caller's
 * array, optionally flipping the rows upside down and/or swapping the red and blue bytes of each
 * pixel.
 */
package app.graphics.buffer

import java.nio.IntBuffer

class IntPixelBuffer(val width: Int, val height: Int) {

    val pixels: IntArray = IntArray(width * height)
    val pixelBuffer: IntBuffer = IntBuffer.wrap(pixels)

    /**
     * The buffer must hold at least width*height ints; only the buffer is written and the own
     * pixels stay unchanged.
     */
    fun copyFlipped(buffer: IntArray, flipVertically: Boolean, swapRedBlue: Boolean) {
        val pixels = this.pixels
        val width = this.width
        val height = this.height

        when {
            flipVertically && swapRedBlue -> {
                // Flipping writes each row to a different row, so working in place would overwrite
                // rows not yet read.
                require(
                    pixels !== buffer
                ) { "Buffer can not be the same, if correctFlip is not false" }
                for (y in 0 until height) {
                    for (x in 0 until width) {
                        val i = y * width + x
                        // Keeps bits 24-31 and 8-15 and clears the two other bytes; r and b then
                        // trade those bytes, e.g. 0x11223344 gives 0x11003300 | 0x440000 | 0x22 =
                        // 0x11443322.
                        val aRB = pixels[i] and 0xff00ff.inv()
                        val r = (pixels[i] shl 16) and 0xff0000
                        val b = (pixels[i] shr 16) and 0x0000ff
                        // Source row y lands on row height-1-y, so with height 4 row 0 goes to row
                        // 3.
                        buffer[((height - y - 1) * width + x)] = aRB or r or b
                    }
                }
            }
            flipVertically -> {
                require(
                    pixels !== buffer
                ) { "Buffer can not be the same, if correctFlip is not false" }
                for (y in 0 until height) {
                    for (x in 0 until width) {
                        buffer[((height - y - 1) * width + x)] = pixels[y * width + x]
                    }
                }
            }
            // The swap alone may run in place, because each index is read before the same index is
            // written.
            swapRedBlue -> for (y in 0 until height) {
                for (x in 0 until width) {
                    val i = y * width + x
                    val aRB = pixels[i] and 0xff00ff.inv()
                    val r = (pixels[i] shl 16) and 0xff0000
                    val b = (pixels[i] shr 16) and 0x0000ff
                    buffer[i] = aRB or r or b
                }
            }
            else -> if (pixels !== buffer) {
                pixels.copyInto(buffer)
            }
        }
    }
}
