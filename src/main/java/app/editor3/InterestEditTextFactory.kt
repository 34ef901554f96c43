/*
 * Each call returns a fresh InterestTextWatcher bound to the given InterestView and that view's
 * own input field.
 */
package app.editor3

import com.fenriro.sdk.veui.ui.widget.InterestView

class InterestEditTextFactory(
    private val interestView: InterestView
) : () -> InterestTextWatcher {

    override operator fun invoke(): InterestTextWatcher =
        InterestTextWatcher(
            interestView = interestView,
            interestEditView = interestView.binding.inputField
        )
}
