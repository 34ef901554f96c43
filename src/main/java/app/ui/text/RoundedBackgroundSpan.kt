/*
 * Paints a filled rounded rectangle behind each line of a weakly held text view, reusing one Path,
 * RectF and Paint across calls. The geometry comes from the view's current layout rather than from
 * the bounds passed to drawBackground, and is widened horizontally by padding. If the view has
 * been collected or has no layout, a warning goes to Android's log and to the shared logger, and
 * an empty path is drawn.
 */
package app.ui.text

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.style.LineBackgroundSpan
import android.util.Log
import android.widget.TextView
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import logging.LoggerHolder
import java.lang.ref.WeakReference

class RoundedBackgroundSpan internal constructor(
    color: Int,
    text: AutoSizeEditText,
    private val padding: Float,
    private val radius: Float
) : LineBackgroundSpan {

    /**
     * Held weakly so the span does not keep the view alive, which means each draw must check
     * whether it still exists.
     */
    private val viewRef: WeakReference<TextView> = WeakReference(text)
    private val rect = RectF()
    private val paint =
        Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                this.color = color
            }
    private val path = Path()

    override fun drawBackground(
        canvas: Canvas,
        paint: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lineNumber: Int
    ) {
        // Reset first so that a shape left over from an earlier line is not redrawn when this line
        // draws nothing.
        path.reset()
        val view = viewRef.get()
        val layout = view?.layout
        if (layout != null) {
            val leftX = layout.getLineLeft(lineNumber)
            // Example: a line spanning x 10 to 60 with padding 4 gives left 6 and right 64, a
            // width of 58. That passes the width check because the text width of 50 exceeds 1.
            rect.set(
                leftX - padding,
                layout.getLineTop(lineNumber).toFloat(),
                layout.getLineRight(lineNumber) + padding,
                layout.getLineBottom(lineNumber).toFloat()
            )
            // Lines holding no visible text get no background
            if (rect.width() > padding * 2 + 1) {
                // Each corner is a quadratic curve whose control point is the rectangle's corner,
                // so radius sets how far from the corner each curve begins.
                with(path) {
                    moveTo(rect.left + radius, rect.top)
                    quadTo(rect.left, rect.top, rect.left, rect.top + radius)
                    lineTo(rect.left, rect.bottom - radius)
                    quadTo(rect.left, rect.bottom, rect.left + radius, rect.bottom)
                    lineTo(rect.right - radius, rect.bottom)
                    quadTo(rect.right, rect.bottom, rect.right, rect.bottom - radius)
                    lineTo(rect.right, rect.top + radius)
                    quadTo(rect.right, rect.top, rect.right - radius, rect.top)
                    close()
                }
            }
        } else {
            Log.w("RoundedBackgroundColor", "Try to get access to view that was destroyed.", null)
            LoggerHolder.logger?.warn("RoundedBackgroundColor", "Try to get access to view that was destroyed.")
        }
        // Drawn with the span's own paint, not the paint argument, and drawn even when the path is
        // empty.
        canvas.drawPath(path, this.paint)
    }
}
