/*
 * Shows a row of three image buttons (cancel, done, play) inflated into this RelativeLayout. It
 * forwards each throttled click to the optional Callback. The buttons are looked up once and
 * wrapped in IconRowBinding. After that they are reached only through its positional slots:
 * secondIcon is the done button and thirdIcon is the play button. The visibility setters use
 * INVISIBLE, so the row keeps its spacing when a button is hidden.
 */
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
import app.ui.UiUtils.Companion.findDescendantViewById
import app.view.setThrottledClickListener

@SuppressLint("CustomViewStyleable")
class PlaybackControllerView : RelativeLayout {

    interface Callback {
        fun onPlay()
        fun onDone()
        fun cancel()
    }

    /**
     * While this is null, button clicks do nothing.
     */
    var callback: Callback? = null

    private val binding: IconRowBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        LayoutInflater.from(context).inflate(R.layout.view_playback_controller, this)

        // Each lookup throws a NullPointerException naming the missing resource ID, so a layout
        // without any of the three buttons fails at construction.
        val cancelButton = findDescendantViewById(R.id.playbackControllerCancelButton, this) as AppCompatImageView? ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.playbackControllerCancelButton)))
        val doneButton = findDescendantViewById(R.id.playbackControllerDoneButton, this) as AppCompatImageView? ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.playbackControllerDoneButton)))
        val playButton = findDescendantViewById(R.id.playbackControllerPlayButton, this) as AppCompatImageView? ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.playbackControllerPlayButton)))

        binding = IconRowBinding(this, cancelButton, doneButton, playButton)

        // The styled attributes are obtained and recycled at once, and no value is read from them.
        context.obtainStyledAttributes(attrs, R.styleable.playbackControllerAttrs).recycle()
        // The play button starts non-activated, which is its not-playing look.
        playButton.isActivated = false

        // All three buttons use the same throttled listener with argument 3. Each one calls a
        // different Callback method.
        playButton.setThrottledClickListener(3) {
            callback?.onPlay()
        }

        cancelButton.setThrottledClickListener(3) {
            callback?.cancel()
        }

        doneButton.setThrottledClickListener(3) {
            callback?.onDone()
        }
    }

    fun setDoneButtonVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space, so the play button does not shift
        // when done is hidden.
        binding.secondIcon.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The play button is reached as thirdIcon; the editors mark it activated while playing.
     */
    val playPauseButton: AppCompatImageView get() = binding.thirdIcon

    /**
     * This toggles the same view that playPauseButton returns.
     */
    fun setPlayButtonVisible(visible: Boolean) {
        binding.thirdIcon.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
