package com.fenriro.sdk.core.params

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
)
