/*
 * Shows the search clear button while the watched text holds at least one character and hides it
 * otherwise. Only the after-change callback acts; the other two callbacks are empty.
 */
package app.ui.text

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import binding2.EditorBinding

class ClearButtonVisibilityWatcher(private val binding: EditorBinding) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // A null Editable counts as empty, so the button is hidden.
        binding.editorSearchClearButton.visibility =
            if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        /* no-op */
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        /* no-op */
    }
}
