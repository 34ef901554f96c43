package font

import android.graphics.Typeface
import android.text.TextPaint
import geometry.MultiRect

/** A typeface with the paint that draws text in it, and the bounds that text takes. */
class DrawableFont(typeface: Typeface) {
    val textPaint = TextPaint().apply {
        isAntiAlias = true
        this.typeface = typeface
    }

    /**
     * The bounds of the text drawn at the size from the origin of its baseline, in a pooled rect;
     * the paint keeps that size.
     */
    fun obtainTextBounds(text: String, textSize: Float): MultiRect {
        textPaint.textSize = textSize
        val bounds = MultiRect.obtain()
        val ascent = textPaint.ascent()
        val descent = textPaint.descent()
        bounds.set(0f, ascent, textPaint.measureText(text), descent)
        return bounds
    }
}
