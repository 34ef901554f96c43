package util

import android.graphics.ColorMatrix

object Easings {
    /**
     * The colour matrix that scales the colours around the middle grey by the contrast, zero
     * leaving them as they are: 0.1 spreads them a tenth further apart.
     */
    @JvmStatic
    fun colorMatrixOf(contrast: Float): ColorMatrix {
        val scale = 1 + contrast
        val offset = (1 - scale) * 128
        return ColorMatrix(floatArrayOf(
            scale, 0f, 0f, 0f, offset,
            0f, scale, 0f, 0f, offset,
            0f, 0f, scale, 0f, offset,
            0f, 0f, 0f, 1f, 0f
        ))
    }
}
