package attrs

import android.content.res.Resources
import android.content.res.TypedArray

/**
 * A view's styled attributes as the theme resolved them: each getter gives the value at the index,
 * or the default when neither the layout nor the style sets it.
 */
class ThemedAttributes(theme: Resources.Theme, private val typedArray: TypedArray) {

    fun getBoolean(index: Int, default: Boolean): Boolean = typedArray.getBoolean(index, default)

    fun getFloat(index: Int, default: Float): Float = typedArray.getFloat(index, default)

    fun getDimension(index: Int, default: Float): Float = typedArray.getDimension(index, default)

    fun getInt(index: Int, default: Int): Int = typedArray.getInt(index, default)
}
