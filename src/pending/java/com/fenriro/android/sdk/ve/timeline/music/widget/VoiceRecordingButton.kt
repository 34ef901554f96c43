/*
 * Builds a recording button as a FrameLayout. It inflates a layout holding one icon image, reads
 * drawable and size attributes, applies the background and icon, and attaches
 * RecordingTouchListener. An optional TimerAnimationProvider contributes a timer view, added as a
 * child, and receives the shared timerListener. The callback and recording properties stay public
 * for outside code to set.
 */
package com.fenriro.android.sdk.ve.timeline.music.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

import com.misavia.learning.R

import databinding.ViewVoiceRecordingButtonBinding

import timer.TimerAnimationProvider

import viewtools.ViewFinder

import viewutils.ViewUtils

/**
 * Control for audio recording.
 */
@SuppressLint("CustomViewStyleable")
internal class VoiceRecordingButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, DEFAULT_FLAG) {

    companion object {
        private const val DEFAULT_FLAG = 0
    }

    /**
     * A drawable from set for recording state
     */
    @DrawableRes
    val recordIconResId: Int

    /**
     * A drawable from set for pause state
     */
    @DrawableRes
    val pauseIconResId: Int

    /**
     * Drawable set on the recording icon
     */
    @DrawableRes
    val iconResId: Int

    /**
     * Background drawable of the button
     */
    @DrawableRes
    val backgroundResId: Int

    private val binding: ViewVoiceRecordingButtonBinding
    private var timerAnimationProvider: TimerAnimationProvider? = null
    private var timerView: View? = null
    /**
     * Created once and reused for every provider passed to setTimerAnimationProvider.
     */
    private val timerListener = TimerListener(this)

    var callback: RecordingCallback? = null
    var recording: Boolean = false

    init {
        // Passing this as root attaches the inflated children directly to the button.
        LayoutInflater.from(context).inflate(R.layout.view_voice_recording_button, this)

        // Fails construction with the icon's resource name if the inflated layout lacks it.
        val voiceRecordingIcon = ViewFinder.findChildViewById(R.id.voiceRecordingIcon, this) as AppCompatImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.voiceRecordingIcon)
            )
        binding = ViewVoiceRecordingButtonBinding(this, voiceRecordingIcon)

        val typedArray = context.obtainStyledAttributes(attrs, ViewFinder.voiceRecordingAttrs)

        // Every drawable attribute has a fallback, so each resource id field is always set.
        iconResId =
            typedArray.getResourceId(2, R.drawable.ic_default)
        backgroundResId =
            typedArray.getResourceId(0, R.drawable.ic_default)
        pauseIconResId =
            typedArray.getResourceId(3, R.drawable.ic_player_action_pause)
        recordIconResId =
            typedArray.getResourceId(1, R.drawable.ic_default)

        // Falls back to WRAP_CONTENT when the attribute is absent; the result is applied to the
        // icon below, not to the button itself.
        val width = typedArray.getDimensionPixelSize(5, LayoutParams.WRAP_CONTENT)
        val height =
            typedArray.getDimensionPixelSize(4, LayoutParams.WRAP_CONTENT)
        typedArray.recycle()

        setBackgroundResource(backgroundResId)

        binding.voiceRecordingIcon.setImageResource(iconResId)
        // Adjusts the layout params created by inflation before the first layout pass.
        binding.voiceRecordingIcon.layoutParams.apply { this.width = width; this.height = height }

        // Installed once at construction; the listener receives this button.
        ViewUtils.setTouchListener(this, 3, RecordingTouchListener(this))
    }

    /**
     * Each call adds another timer view, and views added earlier stay in place. Passing null adds
     * no view.
     */
    fun setTimerAnimationProvider(regionProvider: TimerAnimationProvider?) {
        timerAnimationProvider = regionProvider
        // A null provider leaves timerView null, so the safe calls below register no listener and
        // add no view.
        timerView = regionProvider?.createTimerView(context)
        timerAnimationProvider?.setListener(timerListener)
        timerView?.let { addView(it) }
    }

    interface RecordingCallback {
        fun onRecordingStarted()
        fun onRecordingStopped()
    }
}
