/*
 * Gives the x where a line's background block starts, from the gravity, container width, margin
 * and padding. Any gravity other than center or end starts at zero.
 */
package app.text.render2

import android.view.Gravity

internal class BlockOffsetFunction(
    private val gravity: Int,
    private val containerWidth: Float,
    private val margin: Float,
    private val padding: Float
) : Function1<Float, Float> {
    override fun invoke(textWidth: Float): Float =
        when (gravity) {
            Gravity.CENTER ->
                (containerWidth - textWidth - 2 * margin - padding) / 2f
            Gravity.END -> containerWidth - 2 * margin - textWidth
            else -> 0f
        }
}
