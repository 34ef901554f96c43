package app.editor.ui

import android.Manifest
import android.widget.Toast
import com.misavia.learning.R
import compat.ActivityPermissions
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.widgets.r
import ly.img.android.pesdk.ui.widgets.s_2

class ShowWriteDeniedAction (
    private val activity: EditorActivity
): () -> Unit{
    override fun invoke() {
        // q0 runs first on both branches, before any message appears.
        activity.q0()
        // Without a rationale to show, the user is sent to the app settings instead
        if (ActivityPermissions.shouldShowRationale(
                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // With a rationale available, only a long toast is shown and the user stays in the
            // editor.
            Toast.makeText(
                activity,
                activity.getString(R.string.pesdk_editor_write_permission_denied),
                Toast.LENGTH_LONG
            ).show()
        } else {
            // Here a dialog offers the settings page; EditorSettingsRedirectAction handles the
            // answer, and cancelling opens nothing.
            s_2(
                activity
            ).apply {
                d = r(
                    EditorSettingsRedirectAction(activity)
                )
            }.let { state ->
                state.a(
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
