/*
 * On back, reports the preview finished when the duration check on the active effects passes
 * (nothing if no callback is set); otherwise pops the back stack.
 */
package app.editor.callbacks2

import android.view.View

class SelectionBackClickLambda(private val fragment: VideoPreviewV2Fragment) : Function1<View, Unit> {
    override fun invoke(v: View) {
        with(fragment) {
            if (with(viewModel) { playerState.validateDuration(activeEffects, false) })
                actionCallback?.onPreviewFinished()
            else
                parentFragmentManager.popBackStack()
        }
    }
}
