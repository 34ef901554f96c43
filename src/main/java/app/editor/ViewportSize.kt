package app.editor

/**
 * The timeline's thumbnail layout: [dx] thumbs fit across the viewport, [dy] is the pixel scale,
 * and each thumb is [width] by [height] pixels.
 */
data class ViewportSize(
    val dx: Double,
    val dy: Double,
    val width: Int,
    val height: Int
)
