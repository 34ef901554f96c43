package views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * A slider of the editor's panels: a view that reads the editor's states through the state handler
 * of the editor it is shown in, and lets go of what it holds when it leaves the window.
 */
open class BaseSlider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val stateHandler: StateHandler by lazy { StateHandler.findInViewContext(context) }

    val uiDensity: Float = context.resources.displayMetrics.density

    /** True while the view is laid out in a parent. */
    var isAttached = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseResources(stateHandler)
    }

    /** Lets go of the resources that the slider took while it was shown. */
    open fun releaseResources(handler: StateHandler) {
        isAttached = false
    }
}
