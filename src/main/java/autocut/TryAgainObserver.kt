/*
 * Turns each unhandled try-again event into the auto-cut retry alert, where RetryThemeAction
 * re-applies the last theme and the two do-nothing actions fill the remaining callbacks. Events
 * that have already been handled show nothing.
 */
package autocut

import androidx.lifecycle.Observer
import app.ui2.SingleEvent
import app.editor2.EditorAlertType
import java.lang.ref.WeakReference

class TryAgainObserver(private val fragment: AutoCutFragment) : Observer<SingleEvent<Unit>> {

    override fun onChanged(value: SingleEvent<Unit>) {
        if (value.getContentIfNotHandled() != null) {
            fragment.viewModel.dialogPresenter.show(
                WeakReference(fragment.context),
                fragment.childFragmentManager,
                EditorAlertType.TRY_AGAIN_AUTO_CUT,
                false,
                RetryThemeAction(fragment),
                EmptyAction,
                NoOpAction
            )
        }
    }
}
