/*
 * Hands each motion event, with the stored receiver, to the static i0 on u_2.
 */
package app.editor.callbacks2

import android.view.MotionEvent
import com.fenriro.sdk.veui.ui.editor.v2.u_2

class OutsideMotionEventFunction(private val receiver: u_2) : Function1<MotionEvent, Unit> {
    override fun invoke(e: MotionEvent) {
        u_2.i0(receiver, e)
    }
}
