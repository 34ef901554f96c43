/*
 * Keeps a width*height*4 byte RGBA buffer, with matching GL format and type constants, and copies
 * it into an ARGB_8888 Bitmap, reusing the given one only when its size matches.
 */
package app.graphics.buffer

import android.graphics.Bitmap

import android.opengl.GLES20

import java.nio.ByteBuffer

class RgbaByteBuffer(val width: Int, val height: Int) {

    val glFormat: Int = GLES20.GL_RGBA
    val glType: Int = GLES20.GL_UNSIGNED_BYTE
    val pixelBuffer: ByteBuffer

    init {
        val bufferSize = width * height * 4
        pixelBuffer = ByteBuffer.wrap(ByteArray(bufferSize))
    }

    fun fillBitmap(bm: Bitmap?): Bitmap {
        var bitmap = bm
        if (bitmap == null || bitmap.width != width || bitmap.height != height) bitmap = null

        val bob = bitmap ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Rewinds to position 0 so the copy reads from the first byte.
        bob.copyPixelsFromBuffer(pixelBuffer.position(0))
        return bob
    }
}
