/*
 * Handles a cancel click by emptying the search view, clearing focus from the search text field,
 * and hiding the clicked view.
 */
package app.ui.text

import android.view.View
import binding2.EditorBinding
import com.fenriro.sdk.core.ui.widget.EditorSearchView

class CancelClickListener(
    private val view: EditorSearchView,
    private val binding: EditorBinding
) : View.OnClickListener {

    override fun onClick(v: View) {
        with(view) {
            text = ""
            binding.editorSearchTextView.clearFocus()
        }
        // Hides the view that received the click, not the search view.
        v.visibility = View.GONE
    }
}
