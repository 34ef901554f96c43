/*
 * On a confirmed answer, opens the system app-details settings screen for this app, using a
 * package: URI built from the activity's own package name; false does nothing.
 */
package app.editor.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import ly.img.android.pesdk.ui.activity.EditorActivity

class EditorSettingsRedirectAction (
    private val activity: EditorActivity
) : Function1<Boolean, Unit> {

    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            activity.startActivity(intent.apply {
                data = Uri.fromParts("package",
                    activity.packageName, null)
            })
        }
    }
}
