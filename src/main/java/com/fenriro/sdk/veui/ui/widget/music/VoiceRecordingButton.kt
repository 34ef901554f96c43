/*
 * Inflates a one-icon layout, styles it from voiceRecordingAttrs and routes clicks. While
 * recording is true, a click reports stop. Otherwise it reports start at once or, when a timer
 * animation provider is set, disables the button, hides the icon, shows the provider's timer view
 * and starts the animation. RecordingAnimatorListener then reports the start and restores the
 * button.
 */
package com.fenriro.sdk.veui.ui.widget.music

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.misavia.learning.R
import app.binding.IconBinding
import app.effects.ui.PlayerControl
import app.ui.UiUtils
import app.view.setThrottledClickListener

@SuppressLint("CustomViewStyleable")
class VoiceRecordingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Start is reported either directly on click or by RecordingAnimatorListener after an
     * uncancelled animation. Stop is reported only on a click while recording is true.
     */
    interface Callback {
        fun onRecordingStart()
        fun onRecordingStop()
    }

    private val animatorListener: RecordingAnimatorListener = RecordingAnimatorListener(this)
    val binding: IconBinding
    private val idleIconRes: Int
    private val backgroundRes: Int
    private val pauseIconRes: Int
    private val recordingIconRes: Int

    var timerAnimationProvider: PlayerControl? = null
        private set
    var timerView: View? = null
    var callback: Callback? = null
    /**
     * Only the click handler reads this, and nothing in this class changes it, so callers must set
     * it when recording starts and stops.
     */
    var recording = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_voice_recording_button, this)
        // A layout without voiceRecordingIcon throws here, before binding is assigned.
        val iconView = UiUtils.findDescendantViewById(R.id.voiceRecordingIcon, this) as AppCompatImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.voiceRecordingIcon)
            )
        binding = IconBinding(this, iconView)
        // The indices refer to R.styleable.voiceRecordingAttrs. Absent attributes fall back to
        // the default drawables.
        context.obtainStyledAttributes(attrs, R.styleable.voiceRecordingAttrs)
            .apply {
                idleIconRes = getResourceId(
                    2,
                    R.drawable.ic_default
                )
                backgroundRes = getResourceId(
                    0,
                    R.drawable.ic_default
                )
                pauseIconRes = getResourceId(
                    3,
                    R.drawable.ic_player_action_pause
                )
                recordingIconRes = getResourceId(
                    1,
                    R.drawable.ic_default
                )
                // WRAP_CONTENT is the default, so an unset size leaves the icon wrapping its
                // content.
                val width = getDimensionPixelSize(
                    5,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val height = getDimensionPixelSize(
                    4,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                recycle()
                setBackgroundResource(backgroundRes)
                binding.iconView.setImageResource(idleIconRes)
                binding.iconView.layoutParams.apply { this.width = width; this.height = height }
            }
        setThrottledClickListener(3) {
            when {
                recording -> {
                    callback?.onRecordingStop()
                }

                timerAnimationProvider == null -> {
                    callback?.onRecordingStart()
                }

                else -> {
                    // Disabled so that repeat taps are ignored during the countdown;
                    // RecordingAnimatorListener re-enables it on end or cancel.
                    isEnabled = false
                    binding.iconView.visibility = View.INVISIBLE
                    timerView?.visibility = View.VISIBLE
                    timerAnimationProvider?.start()
                }
            }
        }
    }

    /**
     * Each call adds the provider's view as a child. prepare receives animatorListener, so the
     * animation's end or cancel restores this button.
     */
    fun setTimerAnimationProvider(provider: PlayerControl?) {
        timerAnimationProvider = provider
        timerView = provider?.createView(context)
        timerAnimationProvider?.prepare(animatorListener)

        timerView?.let { addView(it) }
    }
}
