/*
 * Pops the parent fragment manager's back stack; the clicked view is ignored.
 */
package app.editor.callbacks2

import android.view.View

class FragmentCloseLambda(private val fragment: VideoPreviewV2Fragment) : Function1<View, Unit> {

    override fun invoke(v: View) {
        fragment.parentFragmentManager.popBackStack()
    }
}
