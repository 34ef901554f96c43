/*
 * On a confirmed answer, opens the system app-details settings screen for this app; false does
 * nothing.
 */
package app.editor.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity

class SettingsRedirectAction (
    private val activity: CameraPreviewActivity
) : Function1<Boolean, Unit> {

    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Inside apply, packageName and startActivity resolve to the activity, so the URI
            // names this app's own package and the activity starts the screen.
            activity.apply {
                intent.data = Uri.fromParts(
                    "package",
                    packageName,
                    null
                )
                startActivity(intent)
            }
        }
    }

}
