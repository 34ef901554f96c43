/*
 * Gates item clicks: while adapter.clickEnabled is true, it clears the flag, sets it back after
 * 300 ms through the view's handler, and passes a TrimmerAction tag to onItemClick.
 */
package app.editor.timeline

import android.view.View
import app.editor2.TrimmerAction

class DebouncedClickListener(private val adapter: TrimmerActionAdapter) : (View) -> Unit {
    override fun invoke(view: View) {
        if (adapter.clickEnabled) {
            view.handler.run {
                adapter.clickEnabled = false
                postDelayed({ adapter.clickEnabled = true }, 300)
            }
            (view.tag as? TrimmerAction)?.let(adapter.onItemClick)
        }
    }
}
