/*
 * Base for editor layers that holds the StateHandler and keeps attach and enable flags. The
 * isAttached guard makes attach and detach one-shot: a repeated call does nothing and returns
 * false. Attaching runs onAttachedToUI before the layer registers as a listener. Detaching
 * unregisters first and then runs onDetachedFromUI, mirroring that order. The showState model is
 * fetched lazily from the handler.
 */
package ly.img.android.pesdk.backend.layer.base

import android.graphics.Canvas
import androidx.annotation.Keep
import core.AppContext
import glview.ViewLayer
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import app.state.events.StateHandlerAware

abstract class LayerBase  @Keep constructor(stateHandler: StateHandler) : ViewLayer, LayerListener, StateHandlerAware {

    override var stateHandler: StateHandler = stateHandler

    /**
     * Cached on first access, so reassigning stateHandler afterwards does not change which model
     * is returned.
     */
    val showState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }

    /**
     * Read once when the layer is constructed and not refreshed afterwards.
     */
    protected var uiDensity: Float = AppContext.context.resources.displayMetrics.density
    protected var isEnabled = false
    protected var isAttached = false

    override var willDrawUi: Boolean = false

    // ======================================== View Layer ========================================

    override fun onAttached(): Boolean {
        if (!isAttached) {
            isAttached = true

            onAttachedToUI(stateHandler)
            stateHandler.registerListener(this)

            // Only the first call after construction or after a detach reaches this point.
            return true
        }
        return false
    }

    @Keep
    open fun onAttachedToUI(stateHandler: StateHandler) {}

    override fun onDetached(): Boolean {
        if (isAttached) {
            isAttached = false

            // Unregistering before onDetachedFromUI means no listener calls arrive while a
            // subclass tears down.
            stateHandler.unregisterListener(this)
            onDetachedFromUI(stateHandler)
            return true
        }
        return false
    }


    @Keep
    open fun onDetachedFromUI(stateHandler: StateHandler) {}


    /**
     * This call tells the state manager that this element may tell the UI activity to trigger a new redraw.
     */
    fun postInvalidateUi() {
        showState.dispatchEvent("EditorShowState.UI_OVERLAY_INVALID", false)
    }

    override fun onActivated() {
        isEnabled = true
    }

    override fun onDeactivated() {
        isEnabled = false
    }

    override fun onSizeChanged(width: Int, height: Int) {

    }

    override fun onDrawUI(canvas: Canvas) {

    }
}
