package ly.img.android.pesdk.utils

/**
 * A growing list of floats, read as points (x, y pairs): [data] the array, [size] how many floats
 * it holds.
 */
class FloatPointList {
    @JvmField
    var data = FloatArray(32)

    @JvmField
    var size = 0

    /** Makes room for [size] floats. */
    fun ensureCapacity(size: Int) {
        if (data.size < size) {
            data = data.copyOf(Math.max(size, data.size * 2))
        }
    }

    /** Writes point [index] (its x and y) into [out]. */
    fun getPoint(index: Int, out: FloatArray) {
        out[0] = data[index * 2]
        out[1] = data[index * 2 + 1]
    }
}
