package ly.img.android.camera

import android.content.Context
import android.view.SurfaceView

/**
 * The camera's preview on the screen: the camera shows its frames on this view's surface while
 * the preview runs.
 */
class CameraSurfacePreview(context: Context) : SurfaceView(context), CameraView.PausableView {

    override fun pause() {
        val controller = CameraController.getInstance()
        if (controller.previewDisplay === holder) controller.previewDisplay = null
    }

    override fun resume() {
        CameraController.getInstance().previewDisplay = holder
    }
}
