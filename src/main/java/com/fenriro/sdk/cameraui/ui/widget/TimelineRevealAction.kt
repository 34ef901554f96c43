/*
 * On a recording-state signal of true, stops recording through the overlay controller and finishes
 * the first timeline segment if it is a segment view. Its animation skips to the end when less
 * time remains than was recorded.
 */
package com.fenriro.sdk.cameraui.ui.widget

import androidx.core.view.children
import app.pip.OverlayController
import app.camera.ui2.TimelineSegmentView

internal class TimelineRevealAction(
    private val overlayController: OverlayController,
    private val overlayView: CameraOverlayView,
) : Function1<Boolean, Unit> {

    override fun invoke(isRecording: Boolean) {
        if (!isRecording) return

        overlayController.handleRecordCommand(OverlayController.RecordCommand.StopRecord.instance)

        val binding = overlayView.cameraOverlayBinding

        val timeline = binding.timeline

        val recordedDuration =
            overlayView.actionCallback?.recordedDuration() ?: 0L

        timeline.children.firstOrNull()
            .let { it as? TimelineSegmentView }
            ?.apply {
                this.isRecording = false
                animator?.run {
                    // A duration of 10000 and a play time of 7000 leave 3000; a recorded duration
                    // of 4000 then jumps the animation to the end.
                    val spareInterval = duration - currentPlayTime

                    if (spareInterval < recordedDuration) {
                        currentPlayTime = duration
                    }
                }
            }
    }
}
