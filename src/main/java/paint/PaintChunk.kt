package paint

import ly.img.android.pesdk.utils.FloatPointList

/**
 * One stroke of the painting: its brush and the points it passed, relative to the image (0..1 on
 * each axis), in the order they were touched. Its points are fixed once the stroke has ended.
 */
class PaintChunk(val brush: BrushStroke) {
    val points = FloatPointList()

    /** True once the stroke has ended and takes no more points. */
    @Volatile
    var fixedPoints = false

    /** How many points the stroke holds. */
    val pointCount: Int
        @Synchronized get() = points.size shr 1

    @Synchronized
    fun addPoint(x: Float, y: Float) {
        points.ensureCapacity(points.size + 2)
        points.data[points.size++] = x
        points.data[points.size++] = y
    }

    /** Writes the point's x and y into [out]. */
    @Synchronized
    fun getPoint(index: Int, out: FloatArray) = points.getPoint(index, out)
}
