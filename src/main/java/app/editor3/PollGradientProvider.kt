/*
 * Builds a diagonal two-colour text shader sized to the poll's second input. Invoking it measures
 * that input at exact sizes taken from dimension resources. It then spans a linear gradient from
 * the input's top-left corner to its measured bottom-right corner.
 */
package app.editor3

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import androidx.core.content.ContextCompat
import com.fenriro.sdk.veui.ui.widget.PollView
import com.misavia.learning.R

class PollGradientProvider(private val pollView: PollView,private val context: Context) :
    (() -> Shader) {
    override fun invoke(): Shader {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            context.resources.getDimensionPixelSize(R.dimen.interaction_poll_answer_width),
            View.MeasureSpec.EXACTLY
        )
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            context.resources.getDimensionPixelSize(R.dimen.interaction_poll_answer_height),
            View.MeasureSpec.EXACTLY
        )
        // Measuring with EXACTLY specs makes measuredWidth and measuredHeight equal the two
        // dimension resources, even before the view has been laid out.
        pollView.binding.secondInput.measure(widthMeasureSpec, heightMeasureSpec)
        val width = pollView.binding.secondInput.measuredWidth.toFloat()
        val height = pollView.binding.secondInput.measuredHeight.toFloat()

        // The start colour sits at offset 0 and the end colour at offset 1, and CLAMP repeats the
        // edge colours outside the rectangle.
        return LinearGradient(
            0f,
            0f,
            width,
            height,
            intArrayOf(
                ContextCompat.getColor(
                    context,
                    R.color.interaction_poll_positive_text_color_start
                ),
                ContextCompat.getColor(
                    context,
                    R.color.interaction_poll_positive_text_color_end
                )
            ),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
    }
}
