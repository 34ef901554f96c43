/*
 * Builds a timeline from three inflated children (a seek bar, a ThumbnailsView and a
 * TimelineEffectsView) and styles them from XML attributes. setDuration derives pixelsPerUnit as
 * the measured width divided by the duration, and setProgressPosition multiplies a position by it
 * to get the seek bar progress, so positions map to 0 until setDuration has taken effect.
 * Thumbnails and their meta go straight to the ThumbnailsView. The effects history lives in a
 * TimelineState, and the effects view shows its top snapshot.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.viewbinding.ViewBindings
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.misavia.learning.R
import app.binding.EffectsTimelineBinding
import app.editor2.TimeLineEntryPosition
import app.editor2.TimelineState
import dimens.getDimensionOrDefault
import java.util.ArrayList
import java.util.Stack

class TimeLineEditorView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    internal val binding: EffectsTimelineBinding
    internal val effectsHistoryHolder = TimelineState()
    /**
     * Duration in the same units as the positions passed to setProgressPosition.
     */
    internal var duration = 0
    @JvmField var progress = 0
    /**
     * Seek bar pixels per duration unit. It is 0.0 before setDuration runs and when the duration
     * is 0, which also avoids dividing by zero.
     */
    @JvmField var pixelsPerUnit = 0.0

    var actionCallback: TimelineActionCallback? = null
    /**
     * The seek bar max is set to the width in pixels, so progress is a pixel offset. For example,
     * a width of 1000 with a duration of 4000 gives 0.25 pixels per unit.
     */
    fun setDuration(duration: Int) {
        if (isLaidOut && !isLayoutRequested) {
            binding.seekBar.max = measuredWidth
            this.duration = duration
            pixelsPerUnit = if (duration == 0) 0.0 else measuredWidth.toDouble() / duration
        } else {
            // seek bar max depends on the measured width, so wait for the next layout
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself first, so it applies this duration on one layout
                    // only.
                    v.removeOnLayoutChangeListener(this)
                    binding.seekBar.max = measuredWidth
                    this@TimeLineEditorView.duration = duration
                    pixelsPerUnit = if (duration == 0) 0.0 else measuredWidth.toDouble() / this@TimeLineEditorView.duration
                }
            })
        }
    }

    /**
     * The getter hands out the holder's own stack. The setter replaces that stack and shows its
     * top snapshot, or an empty list when the stack is empty.
     */
    var effectsHistory: Stack<ArrayList<TimeLineEntryPosition>>
        get() = effectsHistoryHolder.undoStack
        set(stack) {
            effectsHistoryHolder.undoStack = stack
            binding.effectsTimeline.effectsList = (if (!stack.empty()) effectsHistoryHolder.undoStack.peek() else ArrayList())
        }

    fun setProgressPosition(position: Int) {
        progress = position
        // With 0.25 pixels per unit, position 2000 gives progress 500. Fractions are truncated
        // toward zero.
        val xOffset = (position * pixelsPerUnit).toInt()
        binding.seekBar.progress = xOffset
    }

    fun setThumbs(thumbs: List<Bitmap?>) {
        binding.thumbnailsView.setThumbs(thumbs)
    }

    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        binding.thumbnailsView.setThumbsMeta(meta)
    }

    fun setTimelineClickable(clickable: Boolean) {
        // A disabled seek bar ignores touches, so the user cannot seek.
        binding.seekBar.isEnabled = clickable
    }

    interface TimelineActionCallback {
        fun onSeekStarted()
        fun onSeek(position: Int)
        fun onSeekFinished()
        fun getScale(): Float
        fun onParamsChanged(params: ThumbnailsView.ThumbParams)
    }

    init {
        // The listener is created before inflation but attached only after the seek bar has been
        // found.
        val listener = TimeLineSeekListener(this@TimeLineEditorView)
        LayoutInflater.from(context).inflate(R.layout.view_timeline_editor, this)
        // bind child views, failing when one of them is missing
        val effectsTimeline = ViewBindings.findChildViewById<TimelineEffectsView>(this, R.id.timelineEffectsView)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.timelineEffectsView))
        val seekBar = ViewBindings.findChildViewById<AppCompatSeekBar>(this, R.id.timelineSeekBar)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.timelineSeekBar))
        val thumbnailsView = ViewBindings.findChildViewById<ThumbnailsView>(this, R.id.timelineThumbNailsView)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.timelineThumbNailsView))
        val effectsTimelineBinding = EffectsTimelineBinding(this, effectsTimeline, seekBar, thumbnailsView)
        binding = effectsTimelineBinding
        clipChildren = false
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.timelineEditorAttrs)
        // Attribute indices 0 to 7 read from R.styleable.timelineEditorAttrs, and each falls back
        // to a default when it is absent.
        val thumbDrawableId = typedArray.getResourceId(6, R.drawable.ic_editor_thumb)
        val thumbTintColorId = typedArray.getResourceId(7, android.R.color.white)
        val thumbsViewHeight = getDimensionOrDefault(context, R.dimen.timeline_overlay_height, typedArray, 5)
        effectsTimelineBinding.thumbnailsView.updateLayoutParams<ViewGroup.LayoutParams> { height = thumbsViewHeight }
        effectsTimelineBinding.effectsTimeline.alpha = typedArray.getFloat(1, 1f)
        val effectsViewHeight = typedArray.getDimensionPixelSize(2, context.resources.getDimensionPixelSize(R.dimen.timeline_overlay_height))
        effectsTimelineBinding.effectsTimeline.updateLayoutParams<ViewGroup.LayoutParams> { height = effectsViewHeight }
        val cornerRadius = typedArray.getDimension(0, 0f)
        effectsTimelineBinding.thumbnailsView.setCornerRadius(cornerRadius)
        effectsTimelineBinding.effectsTimeline.cornerRadius = cornerRadius
        val thumbWidth = getDimensionOrDefault(context, R.dimen.timeline_editor_thumb_width, typedArray, 4)
        val thumbHeight = getDimensionOrDefault(context, R.dimen.timeline_editor_thumb_height, typedArray, 3)
        // The cast throws ClassCastException if the thumb resource is not a GradientDrawable, and
        // setSize needs that type.
        val drawable = ContextCompat.getDrawable(context, thumbDrawableId) as GradientDrawable
        drawable.setSize(thumbWidth, thumbHeight)
        drawable.color = ColorStateList.valueOf(ContextCompat.getColor(context, thumbTintColorId))
        effectsTimelineBinding.seekBar.thumb = drawable
        effectsTimelineBinding.seekBar.setOnSeekBarChangeListener(listener)
        // shift the content by half of the seek bar thumb width so the thumb center lines up with the start
        val paddingOffset = thumbWidth / 2
        // All three children get the same left and right padding so their content lines up
        // horizontally. Top and bottom padding are kept as they were.
        listOf<View>(
            effectsTimelineBinding.seekBar,
            effectsTimelineBinding.thumbnailsView,
            effectsTimelineBinding.effectsTimeline
        ).forEach { view: View -> view.setPadding(paddingOffset, view.paddingTop, paddingOffset, view.paddingBottom) }
        // Recycled only after the last attribute read.
        typedArray.recycle()
        val thumbnailsCallback = TimeLineThumbnailsForwarder(this@TimeLineEditorView)
        // ThumbnailsView reads this callback in onSizeChanged. Setting it during init means its
        // first size change already reaches the forwarder, which supplies the aspect ratio.
        effectsTimelineBinding.thumbnailsView.actionCallback = (thumbnailsCallback)
    }
}
