package ly.img.android.pesdk.utils

import android.content.Context
import android.util.TypedValue

/** The colour that the context's theme gives the attribute; 0 (transparent) when it gives none. */
fun Context.resolveColor(attr: Int): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) {
        return 0
    }
    return if (value.resourceId != 0) getColor(value.resourceId) else value.data
}
