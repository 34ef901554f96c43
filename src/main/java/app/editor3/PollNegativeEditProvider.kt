/*
 * Supplies, on each call, a new PollEditHolder wrapping the poll's first input field.
 */
package app.editor3

import com.fenriro.sdk.veui.ui.widget.PollView
import widgets.PollEditHolder

class PollNegativeEditProvider(private val pollView: PollView) : (() -> PollEditHolder) {
    override fun invoke(): PollEditHolder {
        return PollEditHolder(pollView.binding.firstInput)
    }
}
