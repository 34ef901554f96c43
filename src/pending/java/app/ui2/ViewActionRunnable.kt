package app.ui2

import ly.img.android.pesdk.ui.panels.AbstractToolPanel

class ViewActionRunnable(
    private val target: Any,
    private val type: Int
) : Runnable {

    override fun run() {
        // Type 0 casts target to CounterAnimationView; any other type casts it to
        // AbstractToolPanel.
        when (type) {
            0 -> (target as CounterAnimationView).invalidate()
            else -> AbstractToolPanel.d(target as AbstractToolPanel)
        }
    }

}
