/*
 * Extends MaxLinesTextWatcher with a limit of 1 and, after each text change, adjusts the input
 * field, refreshes the hint and notifies the optional query and ready listeners.
 */
package app.editor3

import androidx.appcompat.widget.AppCompatEditText
import texts.TextAdjuster
import app.effects6.MaxLinesTextWatcher
import com.fenriro.sdk.veui.ui.widget.InterestView

class InterestTextWatcher(
    private val interestView: InterestView,
    interestEditView: AppCompatEditText
) : MaxLinesTextWatcher(
    interestEditView,
    1
) {
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // The base watcher's handling runs first, before the interest view is updated.
        super.onTextChanged(sequence, start, before, count)
        TextAdjuster.adjust(interestView.binding.inputField, sequence)
        interestView.updateHint()
        interestView.queryListener?.onQueryChanged(sequence?.toString())
        // Ready is true only for non-empty text, so null or empty text reports false.
        interestView.readyListener?.onReadyChanged(!sequence.isNullOrEmpty())
    }
}
