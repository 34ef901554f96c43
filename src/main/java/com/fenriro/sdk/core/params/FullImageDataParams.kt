package com.fenriro.sdk.core.params

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.media.Image
import java.nio.ByteBuffer

/**
 * One frame as the effect player takes it. The camera's contracts only hand it on; the
 * constructors come with the code that builds frames: here the three planes of a YUV frame
 * ([format] 35 is ImageFormat.YUV_420_888) with their row and pixel strides.
 */
class FullImageDataParams(
    val width: Int,
    val height: Int,
    val planeY: ByteBuffer,
    val planeU: ByteBuffer,
    val planeV: ByteBuffer,
    val rowStrideY: Int,
    val rowStrideU: Int,
    val rowStrideV: Int,
    val pixelStrideY: Int,
    val pixelStrideU: Int,
    val pixelStrideV: Int,
    val orientation: CameraOrientation,
    val mirrored: Boolean,
    val faceOrientation: Int,
    val format: Int,
) {
    /**
     * A camera preview image, read while it is open. A single-plane image (RGBA) stands in for all
     * three planes.
     */
    constructor(image: Image, orientation: CameraOrientation, mirrored: Boolean, faceOrientation: Int) : this(
        image.width, image.height, plane(image, 0).buffer, plane(image, 1).buffer, plane(image, 2).buffer,
        plane(image, 0).rowStride, plane(image, 1).rowStride, plane(image, 2).rowStride,
        plane(image, 0).pixelStride, plane(image, 1).pixelStride, plane(image, 2).pixelStride,
        orientation, mirrored, faceOrientation, image.format
    )

    /**
     * A photo, as one RGBA_8888 plane that stands in for all three.
     */
    constructor(bitmap: Bitmap, orientation: CameraOrientation, mirrored: Boolean, faceOrientation: Int) :
        this(bitmap, rgba(bitmap), orientation, mirrored, faceOrientation)

    private constructor(bitmap: Bitmap, pixels: ByteBuffer, orientation: CameraOrientation, mirrored: Boolean, faceOrientation: Int) : this(
        bitmap.width, bitmap.height, pixels, pixels, pixels, bitmap.rowBytes, bitmap.rowBytes, bitmap.rowBytes,
        4, 4, 4, orientation, mirrored, faceOrientation, PixelFormat.RGBA_8888
    )

    private companion object {
        fun plane(image: Image, index: Int): Image.Plane = image.planes[minOf(index, image.planes.size - 1)]

        fun rgba(bitmap: Bitmap): ByteBuffer =
            ByteBuffer.allocateDirect(bitmap.rowBytes * bitmap.height).also {
                bitmap.copyPixelsToBuffer(it)
                it.rewind()
            }
    }
}
