package app.text.design

import android.graphics.Canvas
import android.graphics.Paint
import app.text.measure.StringList

/**
 * One row of a text design's layout, in layout units: the layout is 1 wide, and each row spans
 * that width at the height it needs. [offsetY] moves the row up (negative) or down by a share of
 * its own height.
 */
abstract class StickerBase(val baseHeight: Float) {
    var offsetY = 0f
    var height = baseHeight
        protected set

    /** Draws the row with its top left corner at the origin, in the paint's colour. */
    abstract fun draw(canvas: Canvas, paint: Paint)
}

/** A row of text, set so that it fills the layout's width. */
open class SimpleTextLayer(val text: StringList, baseHeight: Float, val settings: LayerSettings) :
    StickerBase(baseHeight) {

    private val line = text.joinToString(" ")
    private var textSize = 0f
    private var baseline = 0f

    init {
        val paint = Paint().apply { typeface = settings.typeface; textSize = MEASURE_SIZE }
        val width = paint.measureText(line)
        if (width > 0f) {
            // The size that makes the line 1 wide; the row is as high as the font's line at it.
            val scale = 1f / width
            textSize = MEASURE_SIZE * scale
            val metrics = paint.fontMetrics
            baseline = -metrics.ascent * scale
            height = (metrics.descent - metrics.ascent) * scale
        }
    }

    override fun draw(canvas: Canvas, paint: Paint) {
        paint.typeface = settings.typeface
        paint.textSize = textSize
        paint.textAlign = Paint.Align.LEFT
        canvas.drawText(line, 0f, baseline, paint)
    }

    private companion object {
        const val MEASURE_SIZE = 100f
    }
}

/** How a line row is drawn: one bar, or two, either of them dashed. */
@Suppress("EnumEntryName")
enum class LineMode {
    rect,
    doubleRect,
    doubleRectFirstPunctuated,
    doubleRectSecondPunctuated
}

/**
 * A row of one or two bars across the layout, each [baseHeight] / [thicknessDivisor] thick, with
 * a bar's thickness between two bars. [prepare] sets its height.
 */
class LineLayout(
    baseHeight: Float,
    private val thicknessDivisor: Float,
    offsetY: Float,
    private val mode: LineMode
) : StickerBase(baseHeight) {

    private val thickness = baseHeight / thicknessDivisor

    init {
        this.offsetY = offsetY
    }

    fun prepare() {
        height = if (mode == LineMode.rect) thickness else thickness * 3
    }

    override fun draw(canvas: Canvas, paint: Paint) {
        drawBar(canvas, paint, 0f, mode == LineMode.doubleRectFirstPunctuated)
        if (mode != LineMode.rect) {
            drawBar(canvas, paint, thickness * 2, mode == LineMode.doubleRectSecondPunctuated)
        }
    }

    private fun drawBar(canvas: Canvas, paint: Paint, top: Float, dashed: Boolean) {
        if (!dashed) {
            canvas.drawRect(0f, top, 1f, top + thickness, paint)
            return
        }
        // Dashes twice as long as the bar is thick, a thickness apart.
        var left = 0f
        while (left < 1f) {
            canvas.drawRect(left, top, minOf(left + thickness * 2, 1f), top + thickness, paint)
            left += thickness * 3
        }
    }
}
