/*
 * Click listener that tells the fragment's action callback, when one is set, that trimming was
 * cancelled.
 */
package app.editor.timeline

import android.view.View

class ButtonClickHandler(
    private val fragment: VideoTrimmerFragment,
) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.actionCallback?.onTrimCancelled()
    }
}
