/*
 * Runs alongside the timer animation that VoiceRecordingButton starts before recording. The icon
 * hides while the animation runs. On end or cancel, the button is re-enabled, the timer view is
 * hidden and the icon is shown again.
 */
package com.fenriro.sdk.veui.ui.widget.music

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import app.ui2.AnimationListener

class RecordingAnimatorListener(private val button: VoiceRecordingButton) : AnimationListener {

    private var cancelled = false

    override fun onAnimationStart(animation: Animator) {
        cancelled = false
        button.binding.iconView.visibility = View.INVISIBLE
    }

    override fun onAnimationUpdate(animator: ValueAnimator) {
        //do nothing
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // After onAnimationCancel the flag stays set until the next start, so an end that follows
        // a cancel does not report a recording start.
        if (!cancelled) button.callback?.onRecordingStart()
        button.isEnabled = true
        button.timerView?.visibility = View.INVISIBLE
        button.binding.iconView.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
        button.isEnabled = true
        button.timerView?.visibility = View.INVISIBLE
        button.binding.iconView.visibility = View.VISIBLE
    }
}
