package app.core.ext

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Hands the field's new text to [onTextChanged] as the user types. While the field carries a tag
 * (set around a bind's setText), changes are not reported.
 */
class TextChangedWatcher(
    private val editText: EditText,
    private val onTextChanged: (String) -> Unit
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (editText.tag == null) {
            onTextChanged(s.toString())
        }
    }
}
