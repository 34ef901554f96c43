package app.editor.ui

import ly.img.android.pesdk.ui.activity.CameraPreviewActivity
import ly.img.android.pesdk.utils.o0_2

class CameraStateListener (
    private val activity: CameraPreviewActivity
) : o0_2.a_2 {
    override fun c(event: Enum<*>) {
        // Events arriving while A is false are ignored; the event value itself is never read.
        if(activity.A){
            activity.o0(
                false,
                false
            )
        }

    }
}
