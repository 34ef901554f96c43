package app.camera.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup

/**
 * The focus ring that the screen places where a tap on the preview focuses: one view per screen,
 * made on first use, shown and faded out on each tap.
 */
class FocusViewProvider {
    private var focusView: View? = null

    fun view(context: Context): View = focusView ?: View(context).also { view ->
        val size = (72 * context.resources.displayMetrics.density).toInt()
        view.layoutParams = ViewGroup.LayoutParams(size, size)
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setStroke((2 * context.resources.displayMetrics.density).toInt(), Color.WHITE)
        }
        view.alpha = 0f
        focusView = view
    }

    /** Stops a fade that still runs from the last tap. */
    fun reset() {
        focusView?.animate()?.cancel()
    }

    fun show() {
        val view = focusView ?: return
        view.alpha = 1f
        view.animate().alpha(0f).setStartDelay(500L).setDuration(300L).start()
    }
}
