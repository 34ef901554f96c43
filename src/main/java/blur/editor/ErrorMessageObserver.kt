/*
 * For each NavState event not yet handled, shows a message on the fragment's parent view. Active
 * gives the no-space error, and Idle gives the invalid-duration error with
 * config.effectMinDurationMs in seconds, so 1500 ms shows as 1.5.
 */
package blur.editor

import androidx.lifecycle.Observer
import app.ui2.SingleEvent
import com.misavia.learning.R
import app.editor2.NavState
import app.view.IconLoader

internal class ErrorMessageObserver(
    private val fragment: TimelineEditorFragment,
) : Observer<SingleEvent<NavState>> {
    
    override fun onChanged(event: SingleEvent<NavState>) {
        val navState = event.getContentIfNotHandled() ?: return
        // Any other state still shows a message, with empty text.
        val message = when (navState) {
            is NavState.Active -> fragment.getString(R.string.error_no_space)
            is NavState.Idle -> fragment.getString(
                R.string.error_invalid_duration_object_effect,
                fragment.viewModel.config.effectMinDurationMs / 1000f,
            )
            else -> ""
        }
        IconLoader.showMessage(fragment.binding.parentView, message)
    }
}
