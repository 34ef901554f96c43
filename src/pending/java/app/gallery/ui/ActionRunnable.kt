package app.gallery.ui

import android.view.View
import java.io.IOException

class ActionRunnable private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?
) : Runnable {

    constructor(call: ba0.`j_2$b_2$a`, responseCallback: ba0.d_2<*>, response: ba0.h0_2<*>) :
        this(1, call, responseCallback, response)

    /**
     * Stores doOnEnd in second and view in third, the reverse of the parameter order. run reads
     * them back the same way.
     */
    constructor(doInTheMiddle: Function0<kotlin.Unit>, view: View, doOnEnd: Function0<kotlin.Unit>) :
        this(0, doInTheMiddle, doOnEnd, view)

    /**
     * kind 0 is the view animation. Any other kind delivers the call result.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val doInTheMiddle = first as Function0<kotlin.Unit>
                val view = third as android.view.View
                val doOnEnd = second as Function0<kotlin.Unit>
                doInTheMiddle()
                // After doInTheMiddle, the scale returns to 1 over 150 ms, then doOnEnd runs.
                view.animate().apply {
                    duration = 150L
                    scaleX(1f)
                    scaleY(1f)
                }.withEndAction(CallbackRunnable(doOnEnd))
            }
            else -> {
                val call = first as ba0.`j_2$b_2$a`
                val responseCallback = second as ba0.d_2<Any?>
                val responseCallback2 = third as ba0.h0_2<Any?>
                val executorCall = call.`this$0`
                // A canceled call reports failure with an IOException and does not deliver the
                // response.
                if (executorCall.e.isCanceled) {
                    responseCallback.onFailure(executorCall, IOException("Canceled"))
                } else {
                    responseCallback.onResponse(executorCall, responseCallback2)
                }
            }
        }
    }
}
