/*
 * Reacts to a refused storage write permission. If the system says a rationale should be shown, a
 * long toast explains the denial; otherwise an alert on the activity's root view offers a way to
 * the app settings.
 */
package ly.img.android.pesdk.ui.activity

import android.view.View
import android.widget.Toast
import com.misavia.learning.R
import app.editor.ui.SettingsRedirectAction
import androidx.core.app.ActivityCompat
import ly.img.android.pesdk.ui.widgets.AlertWidget
import ly.img.android.pesdk.ui.widgets.CloseConfirmListener

// Explains a denied write permission, or offers to open the app settings.
class StoragePermissionAction(val activity: CameraPreviewActivity) : () -> Unit {
  override fun invoke() {
    // This returns false once the user has refused with "don't ask again", when only the settings
    // screen can still grant the permission.
    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
      Toast.makeText(activity, activity.getString(R.string.pesdk_editor_write_permission_denied), Toast.LENGTH_LONG).show()
    } else {
      AlertWidget(activity).also {
        it.listener = CloseConfirmListener(SettingsRedirectAction(activity))
      }.show(
        activity.findViewById<View>(R.id.rootView)!!,
        activity.getString(R.string.pesdk_editor_goto_settings_title),
        activity.getString(R.string.pesdk_editor_goto_settings_message),
        activity.getString(R.string.pesdk_editor_goto_settings_ok),
        activity.getString(R.string.pesdk_editor_goto_settings_cancel))
    }
  }
}
