/*
 * Each call builds a new drawable for poll answers: a white round-cornered ShapeDrawable with a
 * centered shadow, wrapped in a LayerDrawable that insets it to leave room for that shadow. Sizes
 * and colors come from resources through the second input's context.
 */
package app.editor3

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import androidx.core.content.ContextCompat
import com.fenriro.sdk.veui.ui.widget.PollView
import com.misavia.learning.R

class PollAnswerBackgroundFactory(
    private val pollView: PollView
) : () -> Drawable {

    /**
     * Builds a white rounded card with a soft shadow for poll answers, returned as a Drawable.
     */
    override operator fun invoke(): Drawable {
        val context = pollView.binding.secondInput.context
        val cornerRadius =
            context.resources.getDimensionPixelSize(R.dimen.interaction_poll_answer_corner_radius)
                .toFloat()
        val elevation =
            context.resources.getDimensionPixelSize(R.dimen.interaction_poll_answer_elevation)
        val colorBackground = ContextCompat.getColor(pollView.binding.secondInput.context, R.color.white)
        val colorShadow = ContextCompat.getColor(pollView.binding.secondInput.context, R.color.shadow)

        // Eight values give the x and y radius for each of the four corners, so every corner
        // rounds equally.
        val outerRadii =
            floatArrayOf(
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius
            )

        // Padding equal to the elevation on every side keeps content inside the shadowed card.
        val rect = Rect()
        rect.left = elevation
        rect.right = elevation
        rect.top = elevation
        rect.bottom = elevation
        val background = ShapeDrawable().apply {
            setPadding(rect)
            paint.color = colorBackground
            // The shadow blur is a third of the corner radius with zero offset, so it spreads
            // evenly around the card.
            paint.setShadowLayer(cornerRadius / 3, 0f, 0f, colorShadow)
            shape = RoundRectShape(outerRadii, null, null)
        }
        // For example, an elevation of 4 px gives insets of 4 on the left and right and 8 on the
        // top and bottom.
        val inset = elevation * 2
        val layerDrawable = LayerDrawable(arrayOf(background)).apply {
            setLayerInset(
                0,
                elevation,
                inset,
                elevation,
                inset
            )
        }
        return layerDrawable
    }
}
