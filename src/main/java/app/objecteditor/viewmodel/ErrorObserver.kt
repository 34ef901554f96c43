/*
 * Turns each unhandled navigation-state event into a message on the parent view, with the text
 * chosen by the state.
 */
package app.objecteditor.viewmodel

import androidx.lifecycle.Observer
import app.editor2.NavState
import app.ui2.SingleEvent
import app.view.IconLoader
import com.misavia.learning.R

class ErrorObserver<T>(private val fragment: TimelineEffectEditorFragment) : Observer<T> {
    override fun onChanged(t: T) {
        // The unchecked cast expects SingleEvent<NavState> values; a null value or an event
        // already handled shows nothing. For Idle, a minimum duration of 1500 ms is shown as 1.5.
        @Suppress("UNCHECKED_CAST")
        (t as SingleEvent<NavState>?)?.getContentIfNotHandled()?.let { event ->
            IconLoader.showMessage(
                fragment.binding.parentView,
                when (event) {
                    is NavState.Idle -> {
                        // Idle formats the duration error from the minimum duration, Active
                        // reports no space, and any other state shows an empty snackbar.
                        fragment.getString(
                            R.string.error_invalid_duration_object_effect,
                            (fragment.viewModel.config.effectMinDurationMs / 1000f)
                        )
                    }

                    is NavState.Active -> {
                        fragment.getString(R.string.error_no_space)
                    }

                    else -> ""
                }
            )
        }
    }
}
