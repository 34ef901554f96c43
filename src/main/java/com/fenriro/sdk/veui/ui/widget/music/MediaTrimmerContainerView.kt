/*
 * Wraps a MediaTrimmerView with a sound-wave background and a position label, inflating one layout
 * and failing at construction if any of the three children is missing. The three children are held
 * in a single binding, and the public setters and getters mostly forward to the trimmer or the
 * label through it. Range callbacks from the trimmer go to a TrimmerListener built around this
 * container, while the cursor listener is handed straight to the trimmer.
 */
package com.fenriro.sdk.veui.ui.widget.music

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import app.binding.MusicTrimmerBinding
import com.misavia.learning.R

class MediaTrimmerContainerView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {

    /**
     * Built once in init from the three looked-up children; every method below reaches the child
     * views only through this binding.
     */
    internal val binding: MusicTrimmerBinding
    /**
     * setOnTrimmerChangeListener only stores the listener here; the trimmer itself is given the
     * TrimmerListener created in init, not this value.
     */
    internal var trimmerChangeListener: MediaTrimmerView.TrimmerChangeListener? = null
    internal var enabled = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_media_trimmer_container, this)
        // every child view of the inflated layout is required
        val soundWaveView = ViewBindings.findChildViewById<SoundWaveView>(this, R.id.audioSoundWaveView)
            ?: throw missingViewError(R.id.audioSoundWaveView)
        val positionTextView = ViewBindings.findChildViewById<TextView>(this, R.id.audioTrimmerPositionTextView)
            ?: throw missingViewError(R.id.audioTrimmerPositionTextView)
        val trimmerView = ViewBindings.findChildViewById<MediaTrimmerView>(this, R.id.mediaTrimmerView)
            ?: throw missingViewError(R.id.mediaTrimmerView)
        binding = MusicTrimmerBinding(this, soundWaveView, positionTextView, trimmerView)
        binding.trimmer.setOnTrimmerChangeListener(TrimmerListener(this))
    }

    /**
     * Builds the exception without throwing it, so each lookup in init can throw it with the
     * missing view's resource name in the message.
     */
    private fun missingViewError(id: Int) =
        NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    fun setOnTrimmerChangeListener(listener: MediaTrimmerView.TrimmerChangeListener) {
        this.trimmerChangeListener = listener
    }

    /**
     * Unlike the range listener, this goes directly to the trimmer and replaces any cursor
     * listener it already had.
     */
    fun setOnTrimmerCursorChangeListener(listener: MediaTrimmerView.CursorChangeListener) {
        binding.trimmer.setOnTrimmerCursorChangeListener(listener)
    }

    /**
     * Null both clears the label and hides it; any non-null string, even an empty one, leaves it
     * visible.
     */
    fun setTrimmerPositionText(position: String?) {
        binding.durationText.text = position
        binding.durationText.isVisible = position != null
    }

    /**
     * The progress getters return percentages of the trimmer's content width, for example 25 for a
     * quarter of the width.
     */
    fun getMode() = binding.trimmer.getMode()
    fun getPlayerPositionProgress() = binding.trimmer.getPlayerPositionProgress()

    fun getRangePositionsProgress() = binding.trimmer.getRangePositionsProgress()

    fun setCustomBackground(@DrawableRes drawableRes: Int) {
        binding.soundWave.setBackgroundResource(drawableRes)
    }

    /**
     * The argument is a fraction that the trimmer multiplies by its track length; the trimmer
     * ignores it while a touch gesture is in progress.
     */
    fun setPlayerPositionRatio(progress: Float) {
        binding.trimmer.setPlayerPosition(progress)
    }

    fun setTrimPointersVisible(visible: Boolean) {
        binding.trimmer.trimPointersVisible = visible
    }

    /**
     * Only the vertical position is set; the horizontal position stays as laid out.
     */
    fun setTrimmerPositionCoordinates(y: Float) {
        binding.durationText.y = y
    }
}
