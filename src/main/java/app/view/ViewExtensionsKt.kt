/*
 * View helpers for margins, window insets, fades, throttled clicks and start drawables. All fades
 * on a view share its tagCurrentAnimator tag: createAlphaAnimator stores each new animator there,
 * and the setFade functions cancel the stored one before starting another.
 */
package app.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import app.ui2.DebouncedClickListener
import com.misavia.learning.R

fun View.setMargins(
    left: Int,
    top: Int,
    right: Int,
    bottom: Int
) {
    // Only MarginLayoutParams are changed; reassigning layoutParams makes the view lay out again.
    // A view with no params or plain LayoutParams is left as it is.
    layoutParams?.run {
        if (this is ViewGroup.MarginLayoutParams) {
            setMargins(left, top, right, bottom)
            layoutParams = this
        }
    }
}

fun View.applyTopInsetMargin(insets: WindowInsets) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    val currentMargin = params?.topMargin ?: 0
    // Adds the inset to the margin already set: a 24 px inset on a 16 px margin gives 40. Each
    // call adds the inset again on top of the current margin.
    val newTopMargin = insets.systemWindowInsetTop + currentMargin

    setMarginsOrDefault(top = newTopMargin)
}

// default values make it look like it is unchanged
fun View.setMarginsOrDefault(
    left: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
    top: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
    right: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
    bottom: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
) = setMargins(left, top, right, bottom)

/**
 * Builds a 250 ms alpha animator with accelerating easing and stores it in the view's tag, where
 * the next fade finds it.
 */
fun createAlphaAnimator(view: View, from: Float, to: Float) = ObjectAnimator.ofFloat(
    view,
    "alpha",
    from,
    to
).apply {
    view.setTag(R.id.tagCurrentAnimator, this)
    duration = 250L
    interpolator = AccelerateInterpolator()
}

/**
 * The listener handles only the next insets dispatch, and requestApplyInsets asks for that
 * dispatch.
 */
fun View.doOnApplyWindowInsets(block: (WindowInsets) -> Unit) {
    setOnApplyWindowInsetsListener(WindowInsetsOneShotListener(this, block))
    requestApplyInsets()
}

fun setFadeVisibility(view: View, shouldRevealView: Boolean) {
    @Suppress("IMPLICIT_CAST_TO_ANY")
    val currentAnimator = view.getTag(R.id.tagCurrentAnimator) as? Animator

    // Stops a fade still running on this view, so two animators don't drive alpha at once. The new
    // one starts from the current alpha: after an interrupted fade-out, for example, it runs from
    // 0.4 to 1.
    currentAnimator?.cancel()

    // A fade-in shows the view when it starts; a fade-out sets it GONE when it ends.
    if (shouldRevealView) {
        createAlphaAnimator(view, from = view.alpha, to = 1f)
            .apply { addListener(VisibleOnStartListener(view)) }
    } else {
        createAlphaAnimator(view, from = view.alpha, to = 0f)
            .apply { addListener(GoneOnEndListener(view)) }
    }.start()
}

/**
 * Works like setFadeVisibility, but the fade-out ends INVISIBLE, so the view keeps its space.
 */
fun setFadeVisibilityKeepSpace(view: View, shouldRevealView: Boolean) {
    @Suppress("IMPLICIT_CAST_TO_ANY")
    val currentAnimator = view.getTag(R.id.tagCurrentAnimator) as? Animator

    currentAnimator?.cancel()

    if (shouldRevealView) {
        createAlphaAnimator(view, from = view.alpha, to = 1f)
            .apply { addListener(VisibleOnStartFadeListener(view)) }
    } else {
        createAlphaAnimator(view, from = view.alpha, to = 0f)
            .apply { addListener(InvisibleOnEndListener(view)) }
    }.start()
}

/**
 * Wraps the lambda in a DebouncedClickListener with the given interval and sets that as the view's
 * click listener.
 */
fun View.setThrottledClickListener(
    interval: Int,
    onClick: (view: View) -> Unit
) = DebouncedClickListener(ClickHandlerLambda(onClick), interval).run(this::setOnClickListener)

/**
 * The height of the status bar over the fragment's activity: what lies between a sheet's window and
 * the activity's, and 0 where the window has no insets yet.
 */
fun Fragment.statusBarHeight(): Int =
    ViewCompat.getRootWindowInsets(requireActivity().window.decorView)
        ?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0

/**
 * Puts the drawable before the text, sizeDp × sizeDp dp large; a missing drawable leaves the text
 * as it is.
 */
fun TextView.setStartDrawable(@DrawableRes drawableId: Int, sizeDp: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableId) ?: return
    // Converts dp to pixels by density and truncates: 24 dp at density 2.75 gives 66 px.
    val sizePx = (sizeDp * resources.displayMetrics.density).toInt()
    drawable.setBounds(0, 0, sizePx, sizePx)
    setCompoundDrawablesRelative(drawable, null, null, null)
}
