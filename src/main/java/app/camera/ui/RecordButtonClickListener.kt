/*
 * Click handler for the hands-free record button. It uses the same no-time-left test as
 * HandsFreeFragment: a recorded total above max minus min shows a snackbar; otherwise the dialog
 * closes and recording is started.
 */
package app.camera.ui

import android.view.View
import app.camera.ui.binding.FragmentHandsFreeBinding
import app.view.IconLoader
import com.misavia.learning.R
import java.util.concurrent.TimeUnit

class RecordButtonClickListener(private val cameraFragment: HandsFreeFragment,
    private val binding: FragmentHandsFreeBinding) : (View) -> Unit {
    override fun invoke(view: View) {
      cameraFragment.viewModel.recordingTimeline.totalDuration.let { timelineDuration ->
          if (timelineDuration > (binding.handsFreeTimeline.maxDurationMs - binding.handsFreeTimeline.minDurationMs)) {
            // Without a dialog window, no snackbar is shown. The maximum recording time is shown in
            // whole seconds.
            IconLoader.showSnackbarInDialog(cameraFragment.dialog, binding.snackbarAnchor, cameraFragment.getString(R.string.err_no_time_left, TimeUnit.MILLISECONDS.toSeconds(cameraFragment.viewModel.maxRecordingDurationMs).toFloat()))
          } else {
            cameraFragment.dismiss()
            // The start is posted rather than run here, so it runs after this click returns and
            // after dismiss() is issued. The requested duration is read now, while the timeline is
            // still bound.
            cameraFragment.handler.post(DeferredTimelineAction(cameraFragment, binding.handsFreeTimeline.getRequestedDurationMs()))
          }
      }
  }
}
