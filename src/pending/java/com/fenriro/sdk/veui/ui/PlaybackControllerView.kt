package com.fenriro.sdk.veui.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.misavia.learning.R
import app.binding.IconRowBinding
import styleable.StyleableAttrs
import throttle.setThrottledClickListener
import viewlookup.findDescendantViewById

@SuppressLint("CustomViewStyleable")
class PlaybackControllerView : RelativeLayout {

    interface Callback {
        fun onPlay()
        fun onDone()
        fun cancel()
    }

    var callback: Callback? = null

    private val binding: IconRowBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        LayoutInflater.from(context).inflate(R.layout.view_playback_controller, this)

        // Buttons are looked up after inflation; a missing ID fails construction with a message
        // naming that resource.
        val cancelButton = findDescendantViewById<AppCompatImageView>(R.id.playbackControllerCancelButton, this) ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.playbackControllerCancelButton)))
        val doneButton = findDescendantViewById<AppCompatImageView>(R.id.playbackControllerDoneButton, this) ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.playbackControllerDoneButton)))
        val playButton = findDescendantViewById<AppCompatImageView>(R.id.playbackControllerPlayButton, this) ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.playbackControllerPlayButton)))

        binding = IconRowBinding(this, cancelButton, doneButton, playButton)

        // Attributes are obtained and recycled straight away; none are read.
        context.obtainStyledAttributes(attrs, StyleableAttrs.playbackControllerAttrs).recycle()
        // Play starts out not activated.
        playButton.isActivated = false

        // The callback is read at click time, so one set after construction still gets clicks;
        // with none set, clicks do nothing.
        playButton setThrottledClickListener  {
            callback?.onPlay()
        }

        cancelButton setThrottledClickListener  {
            callback?.cancel()
        }

        doneButton setThrottledClickListener  {
            callback?.onDone()
        }
    }

    /**
     * INVISIBLE keeps the button's space, so the other icons don't shift. The done button is
     * reached as secondIcon.
     */
    fun setDoneButtonVisible(visible: Boolean) {
        binding.secondIcon.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The play button is reached as thirdIcon.
     */
    fun setPlayButtonVisible(visible: Boolean) {
        binding.thirdIcon.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
