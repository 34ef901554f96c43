package glcore

import android.content.Context
import android.util.AttributeSet
import android.view.View
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * A view of the editor that draws through GL. It joins the editor's state handler while it is in
 * a window, and renders on the GL thread when asked: it builds its render operator once it can,
 * then renders a frame.
 */
abstract class BaseGlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /** The editor's state handler, found from the view's context on first use. */
    val stateHandler: StateHandler by lazy { StateHandler.findInViewContext(context) }

    val showState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }

    /** Whether the view is in a window and joined to the editor. */
    var attached = false
        private set

    /** Whether the next frames render the export stack instead of the preview. */
    open var allowBackgroundRender = false

    private var operatorReady = false
    private val renderPending = AtomicBoolean(false)

    /** Builds the render operator; false while it can't be built yet. */
    abstract fun createRoxOperator(): Boolean

    /** Renders one frame, on the GL thread. */
    abstract fun renderGl()

    open fun onAttached(stateHandler: StateHandler) {
        stateHandler.registerListener(this)
    }

    open fun onDetached(stateHandler: StateHandler) {
        stateHandler.unregisterListener(this)
        operatorReady = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        onAttached(stateHandler)
    }

    override fun onDetachedFromWindow() {
        attached = false
        onDetached(stateHandler)
        super.onDetachedFromWindow()
    }

    /** Queues a frame on the GL thread; a frame already queued serves unless force is set. */
    open fun requestRender(force: Boolean) {
        if (renderPending.getAndSet(true) && !force) return
        ThreadUtils.postOnGlThread(Runnable {
            renderPending.set(false)
            if (!operatorReady) operatorReady = createRoxOperator()
            if (operatorReady) renderGl()
        })
    }
}
