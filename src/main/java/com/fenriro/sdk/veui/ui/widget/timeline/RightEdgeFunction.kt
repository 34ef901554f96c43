package com.fenriro.sdk.veui.ui.widget.timeline

import android.view.View

// right edge of a child view, rounded up
internal object RightEdgeFunction : (View) -> Int {

    override fun invoke(view: View): Int {
        val half = view.measuredWidth.toFloat()

        // x plus the full measured width, rounded up: x 10.2 with width 100 gives 111.
        return Math.ceil(
            (view.x + half).toDouble()
        ).toFloat().toInt()
    }

}
