/*
 * Click handler that highlights the last timeline entry and opens a delete-last-video confirmation
 * dialog with delete, cancel and dismiss callbacks.
 */
package app.camera.ui

import android.view.View
import app.camera.settings.CameraAlertType
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import java.lang.ref.WeakReference

internal class DeleteLastVideoClickListener(
    private val fragment: CameraFragment,
    private val overlayView: CameraOverlayView
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        // If no segment has been recorded, there is nothing to delete, so no highlight is set and
        // no dialog is shown.
        if (fragment.viewModel.recordingTimeline.isEmpty()) {
            return
        }

        // The highlight is set before the dialog opens, and both the cancel and dismiss callbacks
        // clear it again.
        fragment.binding.cameraOverlay.cameraOverlayBinding.timeline.highlightLastEntry()
        // The dialog presenter gets only a weak reference to the overlay's context.
        fragment.viewModel.dialogPresenter.show(
            WeakReference(overlayView.getContext()),
            fragment.getChildFragmentManager(),
            CameraAlertType.DELETE_LAST_VIDEO,
            false,
            LastVideoDeleteAction(fragment),
            DeleteLastVideoCancelAction(fragment),
            DeleteLastVideoDismissAction(fragment)
        )
    }
}
