/*
 * A base fragment that watches global layout passes on the activity's decor view and reports
 * keyboard height changes. The listener is added in onViewCreated and removed in onDestroyView.
 * Each pass first runs getOnLayoutAction, then reports a height only when it differs from the last
 * one.
 */
package app.effects6

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import app.ui2.InsetsFragment

/**
 * Provides callback for changing keyboard state in fragments.
 */
abstract class KeyboardHeightFragment(fragmentId: Int) : InsetsFragment(fragmentId) {

    object EmptyAction : () -> Unit {
        override fun invoke() = Unit
    }

    abstract fun getKeyboardHeightListener(): (Int) -> Unit
    val defaultAction: () -> Unit = EmptyAction
    open fun getOnLayoutAction(): () -> Unit = defaultAction

    val layoutListener: ViewTreeObserver.OnGlobalLayoutListener = object :
        ViewTreeObserver.OnGlobalLayoutListener {
        var lastKeyboardHeight = 0

        override fun onGlobalLayout() {
            getOnLayoutAction()()
            val viewHeight = view?.run {
                val r = Rect()
                getWindowVisibleDisplayFrame(r)
                // Height hidden below the visible frame: a view 2000 px tall with a visible bottom
                // of 1200 gives 800. With no view the result is 0.
                height - r.bottom
            } ?: 0
            if (viewHeight == lastKeyboardHeight) return
            lastKeyboardHeight = viewHeight
            getKeyboardHeightListener()(viewHeight)
        }
    }

    /**
     * The method is final so subclasses cannot skip removing the listener.
     */
    final override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }
}
