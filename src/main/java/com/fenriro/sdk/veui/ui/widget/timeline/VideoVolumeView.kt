/*
 * Shows a tinted icon next to a label, both coloured and sized from view attributes, with the
 * label text set by the owner through setVolumeText. The label's text size is derived from the
 * configured track height, so it scales with the timeline.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.misavia.learning.R
import com.fenriro.sdk.veui.ui.widget.timeline.VideoVolumeBinding

/**
 * This view represents UI of track's volume
 */
class VideoVolumeView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val binding: VideoVolumeBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.view_video_volume, this, true)
        // Child views are bound by hand, and a missing view fails construction with its resource
        // name.
        binding = VideoVolumeBinding(
            this,
            findViewById<ImageView>(R.id.videoVolumeIconView)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.videoVolumeIconView)}"),
            findViewById<TextView>(R.id.videoVolumeTextView)
                ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.videoVolumeTextView)}"),
        )

        val a = context.obtainStyledAttributes(attrs, R.styleable.volumeAttrs)
        val playIconResId = a.getResourceId(2, R.drawable.ic_default)
        val iconColor = a.getColor(
            1,
            ContextCompat.getColor(context, R.color.white),
        )
        // Without this attribute the id is 0, which clears the background.
        val backgroundColor = a.getResourceId(0, 0)
        setBackgroundResource(backgroundColor)
        val fontRatio = a.getFloat(3, 0.5f)
        a.recycle()

        val b = context.obtainStyledAttributes(attrs, R.styleable.timelineStyleAttrs)
        val height = b.getDimensionPixelSize(27, context.resources.getDimensionPixelSize(R.dimen.timeline_video_height))
        b.recycle()

        val iconDrawable = resources.getDrawable(playIconResId, null)
        // The icon is tinted with the same colour used for the text.
        DrawableCompat.setTint(iconDrawable, iconColor)
        binding.videoVolumeIconView.setImageDrawable(iconDrawable)

        // convert the dimension from px to sp unit.
        val spTextHeight = height.toFloat() * fontRatio / context.resources.displayMetrics.scaledDensity
        binding.videoVolumeTextView.setTextColor(iconColor)
        binding.videoVolumeTextView.textSize = spTextHeight
    }

    fun setVolumeText(text: String) {
        binding.videoVolumeTextView.text = text
    }
}
