/*
 * Rejects any edit that pushes the field past the given line count by restoring the text saved
 * just before that edit.
 */
package app.effects6

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.lang.ref.WeakReference

/**
 * TextWatcher for apply max lines for simple text input
 */
open class MaxLinesTextWatcher(owner: EditText, private val mMaxLines: Int) : TextWatcher {
    /**
     * Held weakly so the watcher does not keep the field alive; once the field is collected, edits
     * are no longer checked.
     */
    private val editText = WeakReference(owner)
    private var lastText = ""
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        lastText = s.toString()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val editTextWeak = editText.get()
        if (editTextWeak != null && editTextWeak.lineCount > mMaxLines) {
            // Puts the caret one place before where the edit left it, capped at the restored
            // text's length.
            val selection = editTextWeak.selectionStart - 1
            editTextWeak.setText(lastText.toCharArray(), 0, lastText.length)
            editTextWeak.setSelection(if (selection >= editTextWeak.length()) editTextWeak.length() else selection)
        }
    }
}
