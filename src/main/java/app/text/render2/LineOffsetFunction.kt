/*
 * Gives the x at which a text line is drawn. Center and end measure the line with the paint, and
 * any other gravity uses the start offset.
 */
package app.text.render2

import android.graphics.Paint
import android.view.Gravity

internal class LineOffsetFunction(
    private val gravity: Int,
    private val containerWidth: Float,
    private val paint: Paint,
    private val startOffset: Float
) : Function1<String, Float> {
    override fun invoke(textLine: String): Float =
        when (gravity) {
            Gravity.CENTER -> (containerWidth - paint.measureText(textLine)) / 2
            // Subtracting startOffset keeps the same gap at the right edge that start alignment
            // leaves at the left.
            Gravity.END -> containerWidth - paint.measureText(textLine) - startOffset
            else -> startOffset
        }
}
