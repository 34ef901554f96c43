/*
 * Tells the user that storage writing was refused. When the platform reports that a rationale
 * should be shown, a long toast shows the denial message. In any other case an alert is shown on
 * the activity's root view with the go-to-settings title, message and button texts, and its
 * listener wraps EditorSettingsRedirectAction.
 */
package app.editor.ui

import android.Manifest
import android.widget.Toast
import com.misavia.learning.R
import androidx.core.app.ActivityCompat
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.widgets.AlertWidget
import ly.img.android.pesdk.ui.widgets.CloseConfirmListener

class ShowWriteDeniedAction (
    private val activity: EditorActivity
): () -> Unit{
    override fun invoke() {
        // Without a rationale to show, the user is sent to the app settings instead
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(
                activity,
                activity.getString(R.string.pesdk_editor_write_permission_denied),
                Toast.LENGTH_LONG
            ).show()
        } else {
            // The listener is assigned inside apply before show is called, so it is already in
            // place when the alert appears.
            AlertWidget(
                activity
            ).apply {
                listener = CloseConfirmListener(
                    EditorSettingsRedirectAction(activity)
                )
            }.let { state ->
                state.show(
                    activity.rootView,
                    activity.getString(R.string.pesdk_editor_goto_settings_title),
                    activity.getString(R.string.pesdk_editor_goto_settings_message),
                    activity.getString(R.string.pesdk_editor_goto_settings_ok),
                    activity.getString(R.string.pesdk_editor_goto_settings_cancel)
                )
            }
        }
    }

}
