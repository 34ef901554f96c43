/*
 * For kind 0, runs a callback, then animates a view's scale back to 1 over 150 ms and runs a
 * second callback once that animation ends; any other kind does nothing.
 */
package app.gallery.ui

import android.view.View

class ActionRunnable private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?
) : Runnable {

    /**
     * The middle callback is stored as first, the end callback as second and the view as third,
     * and run() casts them back in that slot order.
     */
    constructor(doInTheMiddle: Function0<kotlin.Unit>, view: View, doOnEnd: Function0<kotlin.Unit>) :
        this(0, doInTheMiddle, doOnEnd, view)

    /**
     * kind 0 is the view animation.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val doInTheMiddle = first as Function0<kotlin.Unit>
                val view = third as android.view.View
                val doOnEnd = second as Function0<kotlin.Unit>
                doInTheMiddle()
                view.animate().apply {
                    duration = 150L
                    scaleX(1f)
                    scaleY(1f)
                }.withEndAction(CallbackRunnable(doOnEnd))
            }
            // The other kind, Retrofit's executor callback that R8 merged here, is left out.
            else -> Unit
        }
    }
}
