/*
 * Builds a new popup window on every call, inflating the quiz popup layout with no parent, taking
 * its width from a dimension resource and letting its height wrap content. A transparent
 * background drawable and the quiz animation style are set before the window is returned unshown.
 */
package app.editor3

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.view.LayoutInflater
import com.fenriro.sdk.veui.ui.widget.QuizView
import com.misavia.learning.R

class QuizPopupWindowFactory(
    private val context: Context,
    private val quizView: QuizView
) : () -> PopupWindow {

    override fun invoke(): PopupWindow {
        return PopupWindow(context).apply {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_quiz_popup, null, false)
            width = quizView.resources.getDimensionPixelSize(R.dimen.interaction_quiz_popup_width)
            height = ViewGroup.LayoutParams.WRAP_CONTENT

            // Measures the content at the exact popup width with unbounded height, so
            // contentView.measuredHeight is known before the window is shown.
            contentView.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )

            animationStyle = R.style.QuizPopupAnimationStyle
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
