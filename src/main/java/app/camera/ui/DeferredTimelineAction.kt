/*
 * Runnable that hands a StartHandsFreeRecording for the stored duration to the view model's
 * runIfMaskApplied.
 */
package app.camera.ui

class DeferredTimelineAction(private val cameraFragment: HandsFreeFragment,
    private val timelineDurationMs: Long) : Runnable {
    override fun run() {
      val viewModel = cameraFragment.viewModel
      viewModel.runIfMaskApplied(StartHandsFreeRecording(viewModel, timelineDurationMs))
  }

}
