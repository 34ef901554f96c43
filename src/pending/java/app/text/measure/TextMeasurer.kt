/*
 * Measures the outline bounds of a string in one typeface: a reused TextPaint turns the string
 * into a reused Path, and the path's bounds are written into a rectangle that the caller supplies
 * or receives.
 */
package app.text.measure

import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.text.TextPaint
import app.asset.FontAsset
import app.graphics.PooledRect
import ui.state.AnchorPoint

class TextMeasurer(
    val typeface: Typeface
) {

    constructor(font: FontAsset) : this(font.typeface)

    /**
     * Created on first use without synchronization and changed by every measurement, so one
     * instance must not be used from several threads at once.
     */
    private val paint: Lazy<TextPaint> = lazy(LazyThreadSafetyMode.NONE) {
        TextPaint().apply {
            typeface = this@TextMeasurer.typeface
            isAntiAlias = true
            isFilterBitmap = true
            textAlign = Paint.Align.LEFT
        }
    }

    private val path: Lazy<Path> = lazy(LazyThreadSafetyMode.NONE) { Path() }

    fun measureTextBounds(
        str: String,
        textSize: Float,
        destinationRect: PooledRect = PooledRect.obtain(),
        heightMul: Float = 1f,
        alignment: Paint.Align = Paint.Align.LEFT,
    ): PooledRect {
        return paint.value.let {
            it.textSize = textSize
            it.textAlign = alignment
            // The path starts at x 0 on the baseline at y 0, so glyph parts above the baseline
            // give a negative top.
            it.getTextPath(str, 0, str.length, 0f, 0f, path.value)

            path.value.computeBounds(destinationRect, true)

            // Scales the measured height, keeping the top-left corner in place
            if (heightMul != 1f) {
                // For a height of 40 and heightMul 1.5, bottom becomes top + 60.
                val height = destinationRect.height() * heightMul
                destinationRect.bottom = destinationRect.top + height
                destinationRect.setAnchor(AnchorPoint.TOP_LEFT)
            }

            destinationRect
        }
    }
}
