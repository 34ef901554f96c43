package app.ui.animation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.content.ContentUris
import core.AppContext
import ly.img.android.pesdk.utils.ThreadUtils
import uiutils.ImageLoadCallbacks

/**
 * Loads the newest picture of the gallery, small, on a thread of its own, and tells the listener
 * when it starts and when it is done; [bitmap] stays null when the gallery has none or can't be
 * read.
 */
class LastImageLoader(
    name: String,
    private val listener: ImageLoadCallbacks.ImageLoadListener
) : ThreadUtils.NamedThread(name) {

    @Volatile
    var bitmap: Bitmap? = null

    override fun run() {
        listener.onLoadStarted()
        try {
            val resolver = AppContext.context.contentResolver
            val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            resolver.query(images, arrayOf(MediaStore.Images.Media._ID), null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val uri = ContentUris.withAppendedId(images, cursor.getLong(0))
                    val options = BitmapFactory.Options().apply { inSampleSize = 8 }
                    bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        listener.onLoadFinished()
    }
}
