/*
 * Ties an animator's lifecycle to the overlay timer. Start and every frame update drive
 * timerUpdateProvider. End or cancel cancels the timer animation, hides the preview container and
 * stops the updates. On end, completeOnEnd decides whether onNextClicked or a Confirm action is
 * sent first.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import app.ui2.AnimationListener
import app.pip.OverlayController

internal class CameraOverlayTimerAnimatorListener(private val overlayView: CameraOverlayView) : AnimationListener {
    /**
     * True by default; false sends Confirm to the recording animation instead of calling
     * onNextClicked.
     */
    var completeOnEnd = true

    private fun resetOverlayTimer() {
        overlayView.timerAnimationProvider?.cancel()
        overlayView.cameraOverlayBinding.previewContainer.visibility = View.INVISIBLE
        overlayView.timerUpdateProvider?.stop()
    }

    override fun onAnimationCancel(animation: Animator) {
        resetOverlayTimer()
    }

    /**
     * The timer animation is paused before the chosen action runs, and reset only after it.
     */
    override fun onAnimationEnd(animation: Animator) {
        overlayView.timerAnimationProvider?.pause()
        if (completeOnEnd) {
            overlayView.actionCallback?.onNextClicked()
        } else {
            overlayView.recordingAnimationProvider?.handleAction(OverlayController.ActionEvent.Confirm.instance)
        }
        resetOverlayTimer()
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        overlayView.timerUpdateProvider?.start()
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        overlayView.timerUpdateProvider?.update()
    }
}
