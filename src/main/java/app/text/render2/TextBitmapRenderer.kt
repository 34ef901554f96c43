/*
 * Renders text lines into a sticker bitmap. measureLines sizes the bitmap from the widest line and
 * the line count. createTextBitmap then draws, in order, an optional rounded background behind
 * each non-empty line, an icon when a single text is given, and each line placed by the line
 * offset rule. A single text forces center gravity and reserves one line height of width.
 */
package app.text.render2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.VectorDrawable
import android.text.TextPaint
import android.view.Gravity
import app.view.IconLoader.getVectorDrawable

internal fun measureLines(
    paint: TextPaint,
    margin: Float,
    extraHeight: Int,
    list: List<String>
): Triple<Float, Float, List<Float>> {
    val widths = list.map { paint.measureText(it) }
    // Width is the widest line plus 0.5, the margin on both sides and extraHeight. For example,
    // widest 100, margin 8 and extra 0 give 116.5. An empty list makes max throw.
    val width = widths.max() + 0.5f + margin * 2 + extraHeight
    // Each line takes its ascent-to-descent height plus 0.5, and the margin is added above and
    // below.
    val height = (paint.descent() - paint.ascent() + 0.5f) * list.size + margin * 2
    return Triple(width, height, widths)
}

fun createTextBitmap(
    context: Context,
    list: ArrayList<String>,
    text: String?,
    paint: TextPaint,
    backgroundPaint: Paint,
    drawBackground: Boolean,
    textGravity: Int,
    margin: Float,
    cornerRadius: Float
): Bitmap {
    // When text is given, it is the only line and list is ignored.
    val lines = when (text) {
        null -> list
        else -> listOf(text)
    }
    // Only a single text gets this extra width, one line high, which is used as room for the icon.
    val extraHeight = if (text != null) (paint.descent() - paint.ascent()).toInt() else 0
    val (width, height, itemWidthList) = measureLines(paint, margin, extraHeight, lines)

    val stickerBitmap =
        Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)

    val canvas = Canvas(stickerBitmap)
    val gravity = if (text != null) Gravity.CENTER else textGravity

    if (drawBackground) {
        val singleLineHeight = (paint.descent() - paint.ascent())
        val rect = RectF()
        val blockOffset = BlockOffsetFunction(gravity, width, margin, extraHeight.toFloat())
        itemWidthList.zip(lines).forEachIndexed { index, (textWidth, line) ->
            if (line.isNotEmpty()) {
                val xStart = blockOffset(textWidth)
                // The rect runs from the block offset to twice the margin plus extraHeight past
                // the text's end. Rows are one line high, with no margin added vertically.
                rect.set(xStart, index * singleLineHeight, 2 * margin + (textWidth + xStart) + extraHeight, (index + 1) * singleLineHeight)

                // Each corner is a quadratic curve with its control point at the rect corner,
                // starting and ending cornerRadius along the edges.
                val path = Path().apply {
                    moveTo(rect.left + cornerRadius, rect.top)
                    quadTo(rect.left, rect.top, rect.left, rect.top + cornerRadius)
                    lineTo(rect.left, rect.bottom - cornerRadius)
                    quadTo(rect.left, rect.bottom, rect.left + cornerRadius, rect.bottom)
                    lineTo(rect.right - cornerRadius, rect.bottom)
                    quadTo(rect.right, rect.bottom, rect.right, rect.bottom - cornerRadius)
                    lineTo(rect.right, rect.top + cornerRadius)
                    quadTo(rect.right, rect.top, rect.right - cornerRadius, rect.top)
                    close()
                }
                canvas.drawPath(path, backgroundPaint)
            }
        }
    }

    val marginPx = (margin).toInt()
    // The icon is a square one line high, less marginPx on each side.
    val iconSize = (extraHeight - marginPx * 2).coerceAtLeast(1)
    var iconWidth = 0

    val vectorDrawable: VectorDrawable? =
        if (text != null) {
            context.getVectorDrawable()?.apply {
                setTint(paint.color) // for icon color
                val iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
                val icBound = marginPx + iconSize
                setBounds(marginPx, marginPx, icBound, icBound)
                draw(canvas)
                // iconWidth becomes the icon's right edge, and text is shifted right by half of
                // it.
                iconWidth += icBound
                canvas.drawBitmap(iconBitmap, 0f, -paint.ascent(), Paint(Paint.FILTER_BITMAP_FLAG))
            }
        } else null

    // Ascent is negative, so this puts the first baseline one ascent below the top.
    var baseline = -paint.ascent()

    val lineOffset = LineOffsetFunction(gravity, width, paint, margin)
    for (line in lines) {
        // Under center gravity, adding half the icon width moves the centered text clear of the
        // icon on its left.
        canvas.drawText(line, lineOffset(line) + iconWidth / 2, baseline, paint)
        baseline += (paint.descent() - paint.ascent())
    }

    return stickerBitmap
}
