/*
 * On detach from the window, cancels the host's pending runnable on its view and removes the
 * host's attach-state listener from that view.
 */
package app.core.ext

import android.view.View

class ViewDetachListener(
    private val holder: AttachStateHost,
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) = Unit

    override fun onViewDetachedFromWindow(v: View) {
        holder.view.removeCallbacks(holder.runnable)
        holder.view.removeOnAttachStateChangeListener(holder.listener)
    }
}
