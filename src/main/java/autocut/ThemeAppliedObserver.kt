package autocut

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import app.ui2.SingleEvent

/**
 * Opens the progress dialog of a picked theme's track download when the download begins; the
 * dialog follows the view model's presentation state from there.
 */
class ThemeAppliedObserver(private val fragment: AutoCutFragment) : Observer<SingleEvent<Unit>> {

    override fun onChanged(value: SingleEvent<Unit>) {
        value.getContentIfNotHandled() ?: return
        AutoCutProgressDialog().apply {
            arguments = bundleOf("isOpenFromEditor" to fragment.openedFromEditor)
        }.show(fragment.childFragmentManager, "AutoCutProgressDialog")
    }
}
