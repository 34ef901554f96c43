/*
 * Shows the cancel button while the view this listener is attached to has focus, and hides it
 * otherwise.
 */
package app.ui.text

import android.view.View
import binding2.EditorBinding

class FocusCancelVisibilityListener(private val binding: EditorBinding) :
    View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        binding.editorSearchCancelButton.visibility = if (hasFocus) View.VISIBLE else View.GONE
    }
}
