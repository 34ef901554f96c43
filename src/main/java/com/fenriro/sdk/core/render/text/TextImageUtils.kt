/*
 * Renders a UTF-8 string with the given font data into a caller-owned pixel buffer by calling a
 * native routine in the "imutils" library. The library loads once, when the object is first used.
 * The Kotlin wrapper checks the buffers, converts the enums to integers and fills in a default
 * stride before handing off.
 */
package com.fenriro.sdk.core.render.text

import app.ui2.Alignment
import java.nio.Buffer
import java.nio.ByteBuffer

object TextImageUtils {
    init {
        System.loadLibrary("imutils")
    }

    fun makeTextTexture(
        fontData: ByteBuffer,
        utf8Text: String,
        pixels: ByteBuffer,
        pixelsWidth: Int,
        pixelsHeight: Int,
        pixelsStride: Int,
        textAlignment: Alignment,
        textDirection: TextDirection
    ): Int {
        // Both buffers are passed straight to native code, so they must be direct; the pixel
        // buffer needs at least four bytes per pixel. Kotlin assert runs only when assertions are
        // enabled.
        assert(fontData.isDirect)
        assert(pixels.isDirect)
        assert(pixels.capacity() >= pixelsWidth * pixelsHeight * 4)
        // The native side receives the Alignment ordinal shifted down by one, so the first
        // constant arrives as -1.
        val align = textAlignment.ordinal - 1
        // A stride of 0 means the rows are tightly packed, so the width is used; for example,
        // width 256 with stride 0 passes 256.
        val stride = if (pixelsStride == 0) {
            pixelsWidth
        } else {
            pixelsStride
        }
        val direction = textDirection.ordinal
        return nativeMakeTextTexture(
            fontData,
            utf8Text,
            pixels,
            pixelsWidth,
            pixelsHeight,
            stride,
            align,
            direction
        )
    }

    private external fun nativeMakeTextTexture(
        fontData: Buffer?,
        utf8Text: String?,
        pixels: Buffer?,
        pixelsWidth: Int,
        pixelsHeight: Int,
        pixelsStride: Int,
        textAlignment: Int,
        textDirection: Int
    ): Int
}
