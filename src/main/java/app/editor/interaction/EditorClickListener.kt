/*
 * The EditorFragment found by tag is told that insets are ready, then the owner is dismissed. If
 * no fragment has that tag, the dismiss still happens.
 */
package app.editor.interaction

import android.view.View
import editor3.EditorFragment

class EditorClickListener(
    val owner: EditorInteractionsFragment
) : View.OnClickListener {
    override fun onClick(p: View) {
        owner.requireActivity().supportFragmentManager.findFragmentByTag("EditorFragment")?.also {
            (it as EditorFragment).onInsetsReady()
        }
        owner.dismiss()
    }
}
