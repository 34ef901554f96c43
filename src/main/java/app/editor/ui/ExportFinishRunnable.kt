/*
 * Ends an export on the UI thread, then returns the result intent with code -1, which equals
 * Activity.RESULT_OK, and finishes the activity.
 */
package app.editor.ui

import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity

class ExportFinishRunnable (
    private val activity: CameraPreviewActivity, private val resultEvent: EditorSDKResult.Builder
) : Runnable {
    override fun run() {
        val processState = activity.getStateHandler().getStateModel(ProgressState::class.java)
        synchronized(processState) {
            // compareAndSet makes EXPORT_FINISH go out at most once, and only when an export was
            // still marked in progress.
            if (processState.inProgress.compareAndSet(true, false)) {
                processState.dispatchEvent("ProgressState.EXPORT_FINISH", false)
            }
        }
        activity.setResult(-1, resultEvent.intent)
        activity.finish()
    }
}
