package autocut

import androidx.lifecycle.Observer
import app.ui2.SingleEvent

/**
 * Scrolls the themes list to the restored theme's index, once per event.
 */
class ProgressEventObserver(private val fragment: AutoCutFragment) : Observer<SingleEvent<Int>> {

    override fun onChanged(value: SingleEvent<Int>) {
        val index = value.getContentIfNotHandled() ?: return
        fragment.binding.autocutThemesRecyclerView.scrollToPosition(index)
    }
}
