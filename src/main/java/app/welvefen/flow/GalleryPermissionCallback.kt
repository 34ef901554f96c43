/*
 * Handles the result of a gallery permission request; it counts as granted only when every entry
 * is true, and an empty map counts as granted. The top back-stack fragment gets the outcome if it
 * is an OnToggleListener. On denial, an info dialog offers a button that opens the app's settings.
 */
package app.welvefen.flow

import androidx.activity.result.ActivityResultCallback
import app.ui2.OnToggleListener
import app.core.ext.openAppSettings
import app.view.FragmentNavigator
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.misavia.learning.R

class GalleryPermissionCallback(
    private val activity: WelveFenActivity
) : ActivityResultCallback<Map<String, Boolean>> {

    override fun onActivityResult(result: Map<String, Boolean>) {
        val isAllGranted = result.values.all { isGranted -> isGranted }
        activity.getTopFragment().apply {
            if (this is OnToggleListener) {
                onToggle(isAllGranted)
            }
        }
        if (!isAllGranted) {
            activity.run {
                FragmentNavigator.showInfoDialog(
                    supportFragmentManager,
                    getString(R.string.permission_gallery_description_message),
                    getString(R.string.permission_dialog_settings),
                    { openAppSettings() }
                )
            }
        }
    }
}
