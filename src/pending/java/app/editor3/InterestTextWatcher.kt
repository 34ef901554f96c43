package app.editor3

import androidx.appcompat.widget.AppCompatEditText
import animation.UiHelpers
import app.effects6.MaxLinesTextWatcher
import com.fenriro.sdk.veui.ui.widget.InterestView

/**
 * Limits the edit field to one line through MaxLinesTextWatcher.
 */
class InterestTextWatcher(
    private val interestView: InterestView,
    interestEditView: AppCompatEditText
) : MaxLinesTextWatcher(
    interestEditView,
    1
) {
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(sequence, start, before, count)
        UiHelpers.adjustEditTextPadding(interestView.e.interestEditView, sequence)
        interestView.c()
        interestView.h?.onInterestChanged(sequence?.toString())
        // Reports true only for non-empty text; null counts as empty.
        interestView.g?.onInputStateChanged(!sequence.isNullOrEmpty())
    }
}
