/*
 * Looks up the editor's StateHandler through the view's context on each attach and hands it to the
 * subclass, then hands that same handler back on detach; with no editor in the context, neither
 * hook runs.
 */
package ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * A layout that belongs to an editor while it is in a window; outside an editor it has none.
 */
abstract class StateHandlerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var stateHandler: StateHandler? = null

    abstract fun onStateHandlerAttached(handler: StateHandler)

    abstract fun onStateHandlerDetached(handler: StateHandler)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        stateHandler = try {
            StateHandler.findInViewContext(context).also { onStateHandlerAttached(it) }
        } catch (e: StateHandler.StateHandlerNotFoundException) {
            null
        }
    }

    override fun onDetachedFromWindow() {
        stateHandler?.let { onStateHandlerDetached(it) }
        // Cleared so that a later detach without a new attach does not report the old handler
        // again.
        stateHandler = null
        super.onDetachedFromWindow()
    }
}
