/*
 * Reacts to one-off events from the drafts view model for DraftsFragment, using that fragment's
 * internal binding, dialog presenter, view model and result handler. Each value is read as a
 * SingleEvent whose content is an Action: a removal request opens a dialog, a draft change goes to
 * the host, and a license restriction shows a snackbar.
 */
package drafts

import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.misavia.learning.R
import app.background.DraftAlertType
import app.effects.ui.Draft
import app.dispatch.DispatcherHolder
import drafts.DraftsViewModel.Action
import drafts.DraftsViewModel.Action.CurrentDraftChanged
import drafts.DraftsViewModel.Action.LicenseRestricted
import drafts.DraftsViewModel.Action.RemoveIntent
import kotlinx.coroutines.launch
import logging.LoggerHolder as Logger
import app.ui2.SingleEvent
import app.view.IconLoader.showSnackbarRes as showSnackbar
import java.lang.ref.WeakReference

// Handles one-off view model events for the drafts screen
internal class UiStateObserver<T>(private val fragment: DraftsFragment) : Observer<T> {
    /**
     * A null value or null content does nothing. A value that is not a SingleEvent holding an
     * Action throws on the casts.
     */
    override fun onChanged(value: T) {
        (value as SingleEvent<*>?)?.contentIfNotHandled?.let { content ->
            when (val action = content as Action) {
                is RemoveIntent -> {
                    // requireContext throws if the fragment is detached. The first callback
                    // removes the draft, the second only logs, the third does nothing.
                    fragment.dialogHelper.show(
                        WeakReference(fragment.requireContext()),
                        fragment.childFragmentManager,
                        DraftAlertType.REMOVE,
                        false,
                        { showDraftRemove(action.draft) },
                        { cancelDraftRemove(action.draft) },
                        {}
                    )
                }

                is CurrentDraftChanged -> {
                    fragment.resultHandler?.onStateChanged(action.draft)
                }

                LicenseRestricted -> {
                    showSnackbar(fragment.binding.draftsParentView, R.string.error_open_draft)
                }
            }
        }
    }

    private fun showDraftRemove(draft: Draft) {
        val message = "Remove draft: $draft"
        Log.d(TAG, message)
        Logger.logger?.log(TAG, message)
        // Runs the removal on the IO dispatcher inside viewModelScope, so it is cancelled when the
        // view model is cleared, not when the fragment view goes away.
        fragment.viewModel.viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
            fragment.viewModel.remove(draft)
        }
    }

    private fun cancelDraftRemove(draft: Draft) {
        Log.d(TAG, "Cancel draft removal: $draft")
        Logger.logger?.log(TAG, "Cancel draft removal: $draft")
    }

    private companion object {
        /**
         * Same tag as the fragment, so both classes log under one name.
         */
        private const val TAG = "DraftsFragment"
    }
}
