package dimens

import android.content.Context
import android.content.res.TypedArray

/**
 * The attribute at [index] in pixels, or the dimension resource [defaultResId] where it is unset.
 * The resource default is resolved even when the attribute is set.
 */
fun getDimensionOrDefault(context: Context, defaultResId: Int, typedArray: TypedArray, index: Int): Int =
    typedArray.getDimensionPixelSize(index, context.resources.getDimensionPixelSize(defaultResId))
