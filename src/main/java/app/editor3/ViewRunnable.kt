package app.editor3

import com.fenriro.sdk.veui.ui.widget.ActionableEffectView

/** Runs once an effect tile's image has scaled back (kind 0): the tile no longer shows pressed. */
internal class ViewRunnable(private val view: ActionableEffectView, private val kind: Int) : Runnable {

    override fun run() {
        if (kind == ActionableEffectView.DEFAULT_FLAG) view.isPressed = false
    }
}
