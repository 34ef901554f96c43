/*
 * Forwards each click to the activity's onSwitchCamera, passing along the clicked view, which may
 * be null.
 */
package app.editor.ui

import android.view.View
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity

class CameraSwitchClickListener (
    private val activity: CameraPreviewActivity
) : View.OnClickListener{
    override fun onClick(view: View?) {
        activity.onSwitchCamera(view)
    }
}
