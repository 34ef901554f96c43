/*
 * On each toggle change, calls setRotation on the camera view with 17 when checked and 1 when not;
 * nothing happens when there is no camera view.
 */
package app.editor.ui

import android.widget.CompoundButton
import android.widget.ToggleButton
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity

class FlashToggleListener (
    private val activity: CameraPreviewActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val flash = buttonView as ToggleButton
        activity.cameraView?.setRotation(
            if (isChecked) 17 else 1
        )
    }
}
