package attrs

import android.content.Context
import android.content.res.TypedArray

/**
 * The dimension at [index] of the styled attributes, in pixels, or the dimension resource
 * [defaultRes] where the style sets none.
 */
fun getDimensionPixelSizeOrDefault(context: Context, defaultRes: Int, attributes: TypedArray, index: Int): Int =
    attributes.getDimensionPixelSize(index, context.resources.getDimensionPixelSize(defaultRes))
