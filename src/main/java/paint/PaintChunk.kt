package paint

/**
 * One stroke of the painting: its brush and the points it passed, relative to the image (0..1 on
 * each axis), in the order they were touched.
 */
class PaintChunk(val stroke: BrushStroke) {
    private var points = FloatArray(32)

    /** How many points the stroke holds. */
    @get:Synchronized
    var pointCount = 0
        private set

    @Synchronized
    fun addPoint(x: Float, y: Float) {
        if (points.size < pointCount * 2 + 2) {
            points = points.copyOf(points.size * 2)
        }
        points[pointCount * 2] = x
        points[pointCount * 2 + 1] = y
        pointCount++
    }

    /** Writes the point's x and y into [out]. */
    @Synchronized
    fun getPoint(index: Int, out: FloatArray) {
        out[0] = points[index * 2]
        out[1] = points[index * 2 + 1]
    }
}
