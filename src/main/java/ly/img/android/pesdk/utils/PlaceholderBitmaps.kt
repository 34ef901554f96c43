package ly.img.android.pesdk.utils

import android.graphics.Bitmap
import core.AppContext

/**
 * Names and stand-in images for sources that have no content of their own.
 */
object PlaceholderBitmaps {
    /** A transparent pixel, for a source that gave no image where one is drawn. */
    @JvmField
    val NOTHING_BITMAP: Bitmap = emptyBitmap()

    /** A new transparent pixel. */
    @JvmStatic
    fun emptyBitmap(): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    /** The entry name of a resource, or null for 0 and for ids the app does not have. */
    @JvmStatic
    fun getResourceName(resourceId: Int): String =
        if (resourceId == 0) "" else runCatching { AppContext.context.resources.getResourceEntryName(resourceId) }.getOrNull() ?: ""
}
