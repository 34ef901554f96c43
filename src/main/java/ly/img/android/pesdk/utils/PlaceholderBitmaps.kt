package ly.img.android.pesdk.utils

import core.AppContext

/**
 * Names and stand-in images for sources that have no content of their own.
 */
object PlaceholderBitmaps {
    /** The entry name of a resource, or null for 0 and for ids the app does not have. */
    @JvmStatic
    fun getResourceName(resourceId: Int): String =
        if (resourceId == 0) "" else runCatching { AppContext.context.resources.getResourceEntryName(resourceId) }.getOrNull() ?: ""
}
