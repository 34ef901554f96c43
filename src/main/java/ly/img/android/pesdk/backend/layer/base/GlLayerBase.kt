package ly.img.android.pesdk.backend.layer.base

import android.content.res.Resources
import core.AppContext
import geometry.PooledMatrix
import app.glview.GlPreviewView
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TouchEvent
import kotlin.reflect.KProperty

/**
 * Here we are implementing the methods we need to Access the GL context and change settings as editor transformation
 */

abstract class GlLayerBase(stateHandler: StateHandler) : LayerBase(stateHandler) {

    val resources: Resources get() = AppContext.context.resources

    /**
     * This matrix is the one which is used to preview the final image on the screen
     */
    var imageToScreenUITransformation: PooledMatrix = showState.transformMatrix

    /**
     * Indicated wherever the current renderer is running without UI or not
     */
    val isHeadlessRenderer by lazy {
        // Decided on first access; a preview attached afterwards does not change the result.
        val preview: GlPreviewView? = showState.viewReference.get()
        preview == null
    }

    open fun onWorldTransformationChanged(showState: EditorShowState) {
        val tm = showState.transformMatrix
        imageToScreenUITransformation.set(tm)
        // The matrix is recycled right after set(), so only imageToScreenUITransformation may be
        // used from here on.
        tm.recycle()
    }

    @Volatile
    private var renderIdle = true

    @Volatile
    private var hasBusyRedrawRequest: Boolean = false

    /**
     * Triggers a new render request.
     * This may not trigger this new render request, but a upcoming one
     */
    open fun render() {
        // Requests are coalesced. While one is pending, further calls only set
        // hasBusyRedrawRequest, and postIdle then triggers a single extra pass. For example, three
        // calls during a busy pass lead to one more render, not three.
        if (renderIdle) {
            renderIdle = false
            if (willDrawUi) {
                postInvalidateUi()
            }

            showState.dispatchEvent("EditorShowState.PREVIEW_DIRTY", false)

            ThreadUtils.postOnGlThread(postIdle)
        } else {
            hasBusyRedrawRequest = true
        }
    }

    override fun doRespondOnClick(event: TouchEvent): Boolean {
        return false
    }

    override fun isSelectable(): Boolean {
        return true
    }


    override fun onMotionEvent(event: TouchEvent) { }


    /**
     * Sets the renderer idle again and triggers the next render pass if one was requested meanwhile.
     */
    private val postIdle = object : ThreadUtils.ThreadTask() {
        override fun run() {
            // Runs on the GL thread after the queued work, so renderIdle turns true again only
            // once the GL thread has reached this task.
            renderIdle = true
            if (hasBusyRedrawRequest) {
                hasBusyRedrawRequest = false
                render()
            }
        }
    }

    // ========================================= PROPERTY DELEGATES ================================================

    val setupBlocks: MutableList<SetupInit<out Any>> = ArrayList()

    abstract fun glSetup(): Boolean

// ========================================= SETUP ================================================
    object Uninitialized


    /**
     * Each instance adds itself to setupBlocks when created. Its value stays Uninitialized until
     * glDrawLayer runs the initializer, so reading it earlier fails the cast.
     */
    inner class SetupInit<T : Any>(val initializer: () -> T) {
        var value: Any? = Uninitialized

        init {
            setupBlocks.add(this)
        }

        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return value as T
        }

        @Suppress("UNCHECKED_CAST")
        override fun toString() = (value as T).toString()
    }
}
