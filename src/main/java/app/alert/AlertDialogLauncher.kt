/*
 * Shows one alert at a time, built from a DraftAlertResources entry. Any fragment already under
 * the shared tag is removed first. The string and icon resources are then resolved through a
 * weakly held Context into AlertParams, and an AlertDialogFragment is shown with the caller's
 * callbacks. If the Context has already been collected, nothing is shown.
 */
package app.alert

import android.content.Context
import app.background.DraftAlertResources
import androidx.fragment.app.FragmentManager
import app.view.IconLoader.resolveThemeResourceId
import java.lang.ref.WeakReference

class AlertDialogLauncher : DialogPresenter {

    override fun show(
        reference: WeakReference<Context>,
        fragmentManager: FragmentManager,
        alertType: DraftAlertResources,
        isCanceledOnTouchOutside: Boolean,
        doOnPositive: () -> Unit,
        doOnNegative: () -> Unit,
        doOnBack: () -> Unit
    ) {
        // Removing by tag stops a new alert from stacking on top of an earlier one; the commit is
        // queued, like the later show.
        fragmentManager.findFragmentByTag(ALERT_DIALOG_FRAGMENT_TAG)?.let { existingFragment ->
            fragmentManager.beginTransaction().remove(existingFragment).commit()
        }

        // The builder supplies only its default width; every other field here comes from the alert
        // resources.
        reference.get()?.let { context ->
            val builder =
                AlertDialogFragment.AlertDialogBuilder().apply {
                    titleData = AlertTitleData(
                        title = context.getString(alertType.title),
                        iconResId = context.resolveThemeResourceId(alertType.icon)
                    )
                    description = context.getString(alertType.description)
                    positiveButtonText = context.getString(alertType.positiveText)
                }
            val negativeButtonText = context.getString(alertType.negativeText)

            // isCancelable is fixed to false, so only outside-touch cancelling is left to the
            // caller. getString never returns null, so the single-button layout appears only when
            // the negative string is empty.
            val params = AlertDialogFragment.AlertParams(
                isCancelable = false,
                isCanceledOnTouchOutside = isCanceledOnTouchOutside,
                screenWidthPercent = builder.screenWidthPercent,
                titleData = builder.titleData ?: throw IllegalStateException("Title data must be set"),
                description = builder.description,
                positiveButtonText = builder.positiveButtonText,
                negativeButtonText = negativeButtonText,
            )

            // The callbacks are assigned before show, and so before the view exists, which lets
            // the button listeners pick them up.
            AlertDialogFragment.newInstance(params).apply {
                this.onPositiveClick = doOnPositive
                this.onNegativeClick = doOnNegative
                this.onBackClick = doOnBack
            }.show(fragmentManager, ALERT_DIALOG_FRAGMENT_TAG)
        } ?: return
    }

    companion object {
        private const val ALERT_DIALOG_FRAGMENT_TAG = "EditorAlertDialogFragment"
    }
}
