/*
 * Base class for the scale modes. A subclass only chooses the destination rectangle.
 * drawToViewport then renders the bitmap into that rectangle on a new black, viewport-sized
 * ARGB_8888 bitmap with filtering.
 */
package app.slideshow

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Size

abstract class ScaleMode {

    abstract fun computeRect(bitmap: Bitmap, viewport: Size): Rect

    companion object {
        /**
         * Keeps the full width and centres a height of width × ratio. For example, 1280×720 with
         * ratio 0.5 gives height 640, top 40 and bottom 680. A height larger than the viewport
         * gives a negative top and crops instead.
         */
        fun adjustVertical(wh: Size, ratio: Float, rect: Rect) {
            val mul = wh.width * ratio
            val sub = (wh.height - mul) / 2
            rect.top = sub.toInt()
            rect.bottom = (wh.height - sub).toInt()
        }

        fun adjustHorizontal(wh: Size, ratio: Float, rect: Rect) {
            val mul = wh.height / ratio
            val sub = (wh.width - mul) / 2
            rect.left = sub.toInt()
            rect.right = (wh.width - sub).toInt()
        }
    }

    /** Draw the [bitmap] into a bitmap of size of the provided [viewport]
     * Result size of the bitmap is equal to the [viewport] size
     */
    fun drawToViewport(viewport: Size, bitmap: Bitmap, recycle: Boolean): Bitmap {
        val outBitmap = Bitmap.createBitmap(
            viewport.width,
            viewport.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(outBitmap)
        canvas.drawARGB(255, 0, 0, 0)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        val dst = computeRect(bitmap, viewport)
        canvas.drawBitmap(bitmap, null, dst, paint)
        // The flag decides ownership: pass true only when the source bitmap is no longer needed by
        // the caller.
        if (recycle) {
            bitmap.recycle()
        }
        return outBitmap
    }
}
