package app.text.design

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

/**
 * A laid out text design: its rows stacked top to bottom within the margins, the whole tilted by
 * the design's curvature. [aspect] is the width over the height of what [draw] fills.
 */
class DesignLayout(val rows: List<StickerBase>, margins: RotatedDesignBase.Margins, curvature: Float) {

    private val rowTops = FloatArray(rows.size)
    private val content: RectF
    private val bounds = RectF()
    private val tilt = curvature * 360f

    init {
        var y = 0f
        rows.forEachIndexed { i, row ->
            rowTops[i] = y + row.offsetY * row.height
            y = rowTops[i] + row.height
        }
        val top = rowTops.minOrNull()?.coerceAtMost(0f) ?: 0f
        content = RectF(-margins.leftMargin, top - margins.topMargin, 1f + margins.rightMargin, y + margins.bottomMargin)
        // The tilted content's bounding box.
        Matrix().apply { setRotate(tilt, content.centerX(), content.centerY()) }.mapRect(bounds, content)
    }

    val aspect: Float
        get() = if (bounds.height() > 0f) bounds.width() / bounds.height() else 1f

    /**
     * Draws the layout [width] pixels wide in [color]; [inverted] fills the whole in the colour
     * and cuts the rows out of it.
     */
    fun draw(canvas: Canvas, width: Int, color: Int, inverted: Boolean) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        val scale = width / bounds.width()
        canvas.save()
        canvas.scale(scale, scale)
        canvas.translate(-bounds.left, -bounds.top)
        canvas.rotate(tilt, content.centerX(), content.centerY())
        if (inverted) {
            canvas.drawRect(content, paint)
            paint.color = Color.TRANSPARENT
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        rows.forEachIndexed { i, row ->
            canvas.save()
            canvas.translate(0f, rowTops[i])
            row.draw(canvas, paint)
            canvas.restore()
        }
        canvas.restore()
    }
}
