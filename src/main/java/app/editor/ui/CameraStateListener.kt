/*
 * When the DelayedTrigger fires, calls the activity's fadeSeekBar with both flags false, but only
 * while the activity is resumed; the event value is ignored.
 */
package app.editor.ui

import ly.img.android.pesdk.ui.activity.CameraPreviewActivity
import ly.img.android.pesdk.utils.DelayedTrigger

class CameraStateListener (
    private val activity: CameraPreviewActivity
) : DelayedTrigger.Listener {
    override fun onTrigger(event: Enum<*>?) {
        if(activity.resumed){
            activity.fadeSeekBar(
                false,
                false
            )
        }

    }
}
