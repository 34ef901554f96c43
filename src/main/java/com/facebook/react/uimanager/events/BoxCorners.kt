package com.facebook.react.uimanager.events

import android.graphics.Matrix
import com.fenriro.sdk.core.effects.RectParams

/**
 * The object effects' corner-point helper.
 */
object BoxCorners {

    /**
     * Sets [params] to the corners of the box at ([x], [y]) of [width] by [height], scaled by
     * [scale] and turned by [rotation] degrees about its centre, in the order top-left, top-right,
     * bottom-left, bottom-right. [matrix] is reset and holds that transform afterwards.
     */
    @JvmStatic
    fun setCorners(
        params: RectParams,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        scale: Float,
        rotation: Float,
        matrix: Matrix
    ) {
        val centerX = x + width / 2f
        val centerY = y + height / 2f
        val points = floatArrayOf(x, y, x + width, y, x, y + height, x + width, y + height)
        matrix.setScale(scale, scale, centerX, centerY)
        matrix.postRotate(rotation, centerX, centerY)
        matrix.mapPoints(points)
        params.set(points[0], points[1], points[2], points[3], points[4], points[5], points[6], points[7])
    }
}
