/*
 * Slide inputs are either a Uri or an in-memory Bitmap, each with a duration in milliseconds.
 */
package app.slideshow

import android.graphics.Bitmap
import android.net.Uri

sealed class SlideSource {
    data class File(val source: Uri, val durationMs: Long) : SlideSource()
    data class Picture(val source: Bitmap, val durationMs: Long) : SlideSource()
}
