package capture

import ly.img.android.camera.CameraView

/** Resumes the camera view's preview, once the view's queue reaches it. */
class CameraResumeTask(private val view: CameraView) : Runnable {
    override fun run() {
        view.resumePreview()
    }
}
