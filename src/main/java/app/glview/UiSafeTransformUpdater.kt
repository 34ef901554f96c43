/*
 * Copies the current EditorShowState transform into the view's uiSafeTransformation as a thread
 * task, recycles the obtained matrix, and then requests a render so the next frame uses the new
 * transform.
 */
package app.glview

import events.CallContext
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.utils.ThreadUtils

class UiSafeTransformUpdater(private val view: GlPreviewView, private val stateSource: CallContext) : ThreadUtils.ThreadTask() {

    override fun run() {
        val showState = stateSource.getStateModel(EditorShowState::class.java)
        val transformation = showState.transformMatrix
        view.uiSafeTransformation.set(transformation)
        transformation.recycle()
        view.requestRender(false)
    }
}
