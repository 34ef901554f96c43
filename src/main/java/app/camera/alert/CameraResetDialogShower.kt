/*
 * Shows the camera reset confirmation dialog. It first removes any fragment already registered
 * under the dialog's tag. It then fills a params builder with localized title, icon, description
 * and button texts, and turns that into Params. The Params travel to a new ResetDialogFragment in
 * its arguments bundle, while the four callbacks are set directly on that instance.
 */
package app.camera.alert

import android.content.Context
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.alert.AlertTitleData
import app.core.theme.resolveThemeAttribute
import com.misavia.learning.R

internal class CameraResetDialogShower(val context: Context) : FragmentDialogLauncher {
    override fun show(
        fragmentManager: FragmentManager,
        isCanceledOnTouchOutside: Boolean,
        doOnStartOver: () -> Unit,
        doOnReset: () -> Unit,
        doOnCancel: () -> Unit,
        doOnBack: () -> Unit
    ) {
        val existingFragment =
            fragmentManager.findFragmentByTag("CameraResetDialogFragment")
        // Removing the old dialog first means repeated calls replace the dialog under this tag
        // instead of stacking a second one.
        if (existingFragment != null) {
            fragmentManager.beginTransaction().apply {
                remove(existingFragment)
                commit()
            }
        }

        ResetDialogFragment.ResetDialogParamsBuilder().apply {
            titleData = AlertTitleData(
                title = context.getString(R.string.alert_reset_all_message),
                iconResId = resolveThemeAttribute(R.attr.alert_camera_reset_all, context)
            )
            description = context.getString(R.string.alert_reset_all_desc)
            startOverButtonText =
                context.getString(R.string.alert_reset_all_start_over)
            resetButtonText = context.getString(R.string.alert_reset_all_positive)
            // titleData was assigned just above, so the throw cannot fire on this path.
            // isCancelable is always false, while touch-outside cancellation follows the caller's
            // flag.
            val resetDialogParams = ResetDialogFragment.Params(
                isCancelable = false,
                isCanceledOnTouchOutside = isCanceledOnTouchOutside,
                screenWidthPercent = this.screenWidthPercent,
                titleData = this.titleData ?: throw IllegalStateException(
                    "Title data must be set"
                ),
                description = this.description,
                startOverButtonText = this.startOverButtonText,
                resetButtonText = this.resetButtonText,
                cancelButtonText = context.getString(R.string.alert_reset_all_negative)
            )
            ResetDialogFragment().apply {
                // The params go into the arguments under "EXTRA_ALERT_PARAMS". The actions are
                // plain fields on this instance and are not part of the bundle.
                arguments = bundleOf("EXTRA_ALERT_PARAMS" to resetDialogParams)
                startOverAction = doOnStartOver
                resetAction = doOnReset
                cancelAction = doOnCancel
                // The caller's back handler is stored as the dismiss action.
                dismissAction = doOnBack
            }.show(fragmentManager, "CameraResetDialogFragment")
        }
    }
}
