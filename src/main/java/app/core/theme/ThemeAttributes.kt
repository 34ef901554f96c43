package app.core.theme

import android.content.Context
import android.util.TypedValue

/**
 * The resource that the context's theme gives the attribute, following references; 0 when the
 * theme does not set it.
 */
fun resolveThemeAttribute(attr: Int, context: Context): Int {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attr, typedValue, true)
    return typedValue.resourceId
}
