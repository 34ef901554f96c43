package app.glview

import events.CallContext
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.utils.ThreadUtils

class UiSafeTransformUpdater(private val view: GlPreviewView, private val stateSource: CallContext) : ThreadUtils.f_2() {

    /**
     * Copies the current show-state transform into the view, recycles it, then requests a render.
     */
    override fun run() {
        val showState = stateSource.getState(EditorShowState::class.java)
        val transformation = showState.G()
        view.uiSafeTransformation.set(transformation)
        transformation.recycle()
        view.requestRender(false)
    }
}
