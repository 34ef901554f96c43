/*
 * Each call builds a diagonal linear gradient across the poll's first input, running from the
 * negative-text start color to the end color.
 */
package app.editor3

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import androidx.core.content.ContextCompat
import com.fenriro.sdk.veui.ui.widget.PollView
import com.misavia.learning.R

class PollGradientFactory(
    private val pollView: PollView,
    private val context: Context
) : () -> Shader {

    override operator fun invoke(): Shader {
        // Measuring with EXACTLY specs makes the measured size equal the answer width and height
        // dimensions even before layout. Those values stay as the view's measured size until its
        // next measure pass.
        pollView.binding.firstInput.measure(
            View.MeasureSpec.makeMeasureSpec(
                context.resources.getDimensionPixelSize(R.dimen.interaction_poll_answer_width),
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                context.resources.getDimensionPixelSize(R.dimen.interaction_poll_answer_height),
                View.MeasureSpec.EXACTLY
            )
        )
        // The gradient runs from the top-left corner to the bottom-right; CLAMP repeats the edge
        // colors outside that span.
        return LinearGradient(
            0f,
            0f,
            pollView.binding.firstInput.measuredWidth.toFloat(),
            pollView.binding.firstInput.measuredHeight.toFloat(),
            intArrayOf(
                ContextCompat.getColor(
                    context,
                    R.color.interaction_poll_negative_text_color_start
                ),
                ContextCompat.getColor(context, R.color.interactions_poll_negative_text_color_end)
            ),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
    }
}
