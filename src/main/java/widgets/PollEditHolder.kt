package widgets

import androidx.appcompat.widget.AppCompatEditText
import app.effects6.MaxLinesTextWatcher
import texts.TextAdjuster

/**
 * Watches a poll answer field: one line at most, and the type fitted to the answer's length.
 */
class PollEditHolder(private val editText: AppCompatEditText) : MaxLinesTextWatcher(editText, 1) {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        TextAdjuster.adjust(editText, s)
    }
}
