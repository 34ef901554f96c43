/*
 * Draws a horizontally scrolled strip of bitmap thumbnails inside a rounded, inset clip over a
 * filled background. onSizeChanged derives the cell width from the view height and a height scale,
 * then rebuilds the rotation-dependent image rect and the clip path. onDraw uses these, with
 * offset and imageScaleFactor, to find the first visible cell and shift the canvas. Each cell
 * center-crops its bitmap to the cell's aspect ratio, then rotates and scales around the cell
 * center by thumbsRotation. Offset has no setter that calls invalidate(), so a new offset shows
 * only after something else triggers a redraw.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.annotation.Px
import com.fenriro.sdk.core.Rotation
import dimens.dpToPx
import kotlin.math.roundToInt
import kotlin.math.max

/**
 * View to display list of thumbnails in horizontal strip.
 */
@SuppressLint("ViewConstructor")
class TimelineThumbnailView(context: Context) : View(context, null, 0) {

    /**
     * Horizontal scroll position in pixels, measured in units of the scaled cell width used in
     * onDraw.
     */
    var offset: Double = 0.0

    /**
     * Unscaled cell width, set only in onSizeChanged as height times heightScale; it stays 0 until
     * the first layout.
     */
    @Px
    private var thumbWidth: Int = 0

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            updateClipPath()
            invalidate()
        }

    var bgColor: Int = Color.WHITE
        set(value) {
            if (field != value) {
                field = value
                backgroundPaint.color = value
                invalidate()
            }
        }

    private val backgroundPaint = Paint().apply {
        color = bgColor
        style = Paint.Style.FILL
    }

    /**
     * Transparent 1x1 bitmap, since nothing draws into it, used when the list has no bitmap to
     * fall back on.
     */
    private val placeholderBitmap: Bitmap = run {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    private val thumbDrawArea = RectF()
    private val clipPath = Path()

    private val bitmapPaint = Paint(
        Paint.FILTER_BITMAP_FLAG
    )

    /**
     * Scales only the cell spacing in onDraw; the bitmap crop and the canvas scale still use the
     * unscaled thumbWidth.
     */
    var imageScaleFactor: Double = 1.0
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    private val rotatedRect = RectF()
    private val rotMatrix = Matrix()

    /**
     * thumbWidth by imageHeight, with the sides swapped for angles that are not a multiple of 180;
     * its ratio sets the per-cell canvas scale.
     */
    private val imageRect = RectF()
    private val actualThumbRect = Rect()

    private val imageHeight: Int
        get() = height
    var thumbsRotation: Rotation = Rotation.ROTATION_0
        set(value) {
            field = value
            updateImageRect(value)
            invalidate()
        }

    var actionCallback: HeightScaleProvider? = null

    var thumbs: List<Bitmap?> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        canvas.clipPath(clipPath)
        canvas.drawPath(clipPath, backgroundPaint)

        val calcThumbWidth = thumbWidth * imageScaleFactor

        // E.g. thumbWidth 100, scale 1.0 and offset 250 make cell 2 the first one, and the shift
        // is 200 - 250 = -50, so cell 2 spans -50..50 on screen.
        val firstVisibleThumbIdx = (offset / calcThumbWidth).toInt()

        canvas.translate((calcThumbWidth * firstVisibleThumbIdx - offset).toFloat(), 0f)

        // Starts one cell before the first visible one, but not below 0, and runs to the last
        // thumbnail; whatever lands past the view edges falls outside the clip.
        for (i in max(0, firstVisibleThumbIdx - 1) until thumbs.size) {

            val dx = (i - firstVisibleThumbIdx) * calcThumbWidth
            thumbDrawArea.set(dx.toFloat(), 0f, (dx + calcThumbWidth).toFloat(), imageHeight.toFloat())
            // Save for clipping when rotation is used.
            val saveCount = canvas.save()
            try {
                // A null slot falls back to thumbs.firstOrNull(), then to the 1x1 placeholder.
                val thumb = thumbs[i] ?: thumbs.firstOrNull() ?: placeholderBitmap

                // Center-crop: actW is the bitmap height after scaling it to thumbWidth wide, actH
                // its width after scaling it to imageHeight tall; dc and dw are source pixels
                // trimmed from each edge. E.g. a 200x200 bitmap, thumbWidth 100 and height 80 give
                // actW 100, so dc = (100-80)/100*200/2 = 20, and actH 80, so dw = 0, giving the
                // source rect 0,20,200,180.
                val actW = thumb.height.toDouble() * thumbWidth / thumb.width
                val actH = thumb.width.toDouble() * imageHeight / thumb.height

                val dc = max(0.0, (actW - imageHeight) / actW * thumb.height / 2.0)
                val dw = max(0.0, (actH - thumbWidth) / actH * thumb.width / 2.0)

                actualThumbRect.set(
                    dw.toInt(),
                    dc.toInt(),
                    (thumb.width - dw).toInt(),
                    (thumb.height - dc).toInt(),
                )

                val cx = thumbDrawArea.centerX()
                val cy = thumbDrawArea.centerY()

                canvas.clipRect(thumbDrawArea)

                // Both transforms pivot on the cell center; for multiples of 180 degrees imageRect
                // matches the cell, so the scale is 1, otherwise both axes scale by thumbWidth /
                // imageHeight.
                canvas.rotate(
                    thumbsRotation.angle.toFloat(),
                    cx,
                    cy
                )
                canvas.scale(
                    thumbWidth.toFloat() / imageRect.width(),
                    imageRect.height() / imageHeight.toDouble().toFloat(),
                    cx,
                    cy
                )

                // The destination and source rects each turn about their own centers by the same
                // angle, so a quarter turn swaps their sides and keeps their centers; roundOut
                // then widens the source to whole pixels.
                rotMatrix.setRotate(
                    thumbsRotation.angle.toFloat(),
                    thumbDrawArea.centerX(),
                    thumbDrawArea.centerY()
                )
                rotMatrix.mapRect(thumbDrawArea)
                rotatedRect.set(actualThumbRect)
                rotMatrix.setRotate(
                    thumbsRotation.angle.toFloat(),
                    rotatedRect.centerX(),
                    rotatedRect.centerY()
                )
                rotMatrix.mapRect(rotatedRect)
                rotatedRect.roundOut(actualThumbRect)

                canvas.drawBitmap(
                    thumb,
                    actualThumbRect,
                    thumbDrawArea,
                    bitmapPaint,
                )
            } finally {
                // Restoring in finally undoes this cell's clip, rotation and scale, so the next
                // cell starts from the shifted canvas even if drawing throws.
                canvas.restoreToCount(saveCount)
            }

        }
    }

    /**
     * Also called from the rotation setter; before the first layout both sides are 0, so the rect
     * stays empty until onSizeChanged runs.
     */
    private fun updateImageRect(rotation: Rotation) {
        if (rotation.angle % 180 == 0) {
            imageRect.set(0f, 0f, thumbWidth.toFloat(), imageHeight.toFloat())
        } else {
            imageRect.set(0f, 0f, imageHeight.toFloat(), thumbWidth.toFloat())
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Uses heightScale 1.25 when no callback is set, e.g. h = 80 gives 80 * 1.25 = 100 before
        // rounding. The callback must be set before layout to take effect.
        thumbWidth = (h * (actionCallback?.heightScale ?: 1.25f)).roundToInt()
        updateImageRect(thumbsRotation)
        updateClipPath()
    }

    /**
     * Reads the current width and height, so a radius set before layout gives an empty path until
     * onSizeChanged rebuilds it.
     */
    private fun updateClipPath() {
        clipPath.reset()
        // The clip is inset horizontally by 1 dp on each side.
        clipPath.addRoundRect(
            1.dpToPx(),
            0f,
            width.toFloat() - 1.dpToPx(),
            imageHeight.toFloat(),
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
    }

    /**
     * Gives the ratio of cell width to view height; it is read only in onSizeChanged.
     */
    interface HeightScaleProvider {
        val heightScale: Float
    }

}
