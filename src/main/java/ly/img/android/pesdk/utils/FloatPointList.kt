package ly.img.android.pesdk.utils

/** A growing list of floats, read as points (x, y pairs): [a] the array, [b] how many floats it holds. */
class FloatPointList {
    @JvmField
    var a = FloatArray(32)

    @JvmField
    var b = 0

    /** Makes room for [size] floats. */
    fun a(size: Int) {
        if (a.size < size) {
            a = a.copyOf(Math.max(size, a.size * 2))
        }
    }

    /** Writes point [index] (its x and y) into [out]. */
    fun b(index: Int, out: FloatArray) {
        out[0] = a[index * 2]
        out[1] = a[index * 2 + 1]
    }
}
