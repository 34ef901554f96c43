/*
 * Click listener that asks the fragment's view model to apply its pending action.
 */
package app.editor.timeline

import android.view.View

class ViewClickHandler2(
    private val fragment: VideoTrimmerFragment,
) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.viewModel.applyPendingAction()
    }
}
