package frame

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import app.asset.FrameAsset
import ly.img.android.pesdk.backend.decoder.ImageSource
import kotlin.math.min

/**
 * Draws a frame onto a canvas that shows a region of the image: a [FrameDesign] from its side
 * images, or else the frame's own image stretched over the whole image.
 */
object FrameRenderer {
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)

    /**
     * @param destination the whole image, in image pixels
     * @param region the part of the image that the canvas shows, in image pixels
     * @param frameScale the side thickness relative to the image's shorter side; 0 takes the
     *   frame's own
     */
    @JvmStatic
    fun drawFrame(frame: FrameAsset, canvas: Canvas, destination: Rect, region: RectF, frameScale: Float) {
        canvas.save()
        canvas.translate(-region.left, -region.top)
        val design = frame.overlay
        if (design == null) {
            frame.frameSource?.let { draw(canvas, it, RectF(destination)) }
        } else {
            val thickness = (if (frameScale > 0f) frameScale else frame.scale) * min(destination.width(), destination.height())
            val outer = RectF(destination)
            // The inside pair fits between the ends of the pair that runs the full length.
            val inner = RectF(outer).apply {
                if (design.orientation == Orientation.HorizontalInside) inset(thickness, 0f) else inset(0f, thickness)
            }
            val horizontal = if (design.orientation == Orientation.HorizontalInside) inner else outer
            val vertical = if (design.orientation == Orientation.HorizontalInside) outer else inner
            design.top?.let { drawSide(canvas, it, RectF(horizontal.left, outer.top, horizontal.right, outer.top + thickness), true) }
            design.bottom?.let { drawSide(canvas, it, RectF(horizontal.left, outer.bottom - thickness, horizontal.right, outer.bottom), true) }
            design.left?.let { drawSide(canvas, it, RectF(outer.left, vertical.top, outer.left + thickness, vertical.bottom), false) }
            design.right?.let { drawSide(canvas, it, RectF(outer.right - thickness, vertical.top, outer.right, vertical.bottom), false) }
        }
        canvas.restore()
    }

    /** Draws the side into the band: its ends at their own aspect, the middle between them. */
    private fun drawSide(canvas: Canvas, side: FrameSides, band: RectF, horizontal: Boolean) {
        val thickness = if (horizontal) band.height() else band.width()
        var from = if (horizontal) band.left else band.top
        var to = if (horizontal) band.right else band.bottom
        side.start?.let {
            val length = lengthAt(it, thickness, horizontal)
            draw(canvas, it, piece(band, from, from + length, horizontal))
            from += length
        }
        side.end?.let {
            val length = lengthAt(it, thickness, horizontal)
            draw(canvas, it, piece(band, to - length, to, horizontal))
            to -= length
        }
        val mid = side.mid ?: return
        if (side.midMode == TileMode.Stretch) {
            draw(canvas, mid, piece(band, from, to, horizontal))
            return
        }
        val tile = lengthAt(mid, thickness, horizontal).takeIf { it > 0f } ?: return
        canvas.save()
        canvas.clipRect(piece(band, from, to, horizontal))
        var position = from
        while (position < to) {
            draw(canvas, mid, piece(band, position, position + tile, horizontal))
            position += tile
        }
        canvas.restore()
    }

    /** The length along the side of an image drawn at the thickness across it. */
    private fun lengthAt(image: ImageSource, thickness: Float, horizontal: Boolean): Float {
        val size = image.size
        if (size.isEmpty()) return 0f
        return if (horizontal) thickness * size.width / size.height else thickness * size.height / size.width
    }

    private fun piece(band: RectF, from: Float, to: Float, horizontal: Boolean) =
        if (horizontal) RectF(from, band.top, to, band.bottom) else RectF(band.left, from, band.right, to)

    private fun draw(canvas: Canvas, image: ImageSource, rect: RectF) {
        image.getBitmap()?.let { canvas.drawBitmap(it, null, rect, paint) }
    }
}
