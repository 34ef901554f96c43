package app.cover

import androidx.lifecycle.Observer
import app.editor2.PickResult
import app.ui2.SingleEvent

/**
 * Follows a pick started by done: the wait dialog shows while the cover is made, and a made cover
 * goes to the host. Each event is handled once.
 */
internal class PickResultObserver(
    private val fragment: ExtendedCoverImageFragment
) : Observer<SingleEvent<PickResult>> {

    override fun onChanged(value: SingleEvent<PickResult>) {
        when (val result = value.getContentIfNotHandled() ?: return) {
            is PickResult.Loading -> fragment.setWaitDialogVisible(true)
            is PickResult.Success -> {
                fragment.setWaitDialogVisible(false)
                fragment.viewModel.pickResult.removeObserver(this)
                fragment.parentCallback?.onCoverSelected(result.uri)
            }
            else -> fragment.setWaitDialogVisible(false)
        }
    }
}
