/*
 * Connects the effects container's callback interface to the timeline container. Position and
 * duration queries read the container's scroll state or its host callback, and effect events are
 * forwarded to that host callback. Edge events toggle indicator and shadow views in the binding.
 * Any value asked of a missing host callback falls back to 0 or false.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.view.View
import app.effects.model.TimelineItem
import app.gesture.DragMode
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView.DragPart
import databinding.ViewMediaTimelineContainerBinding

class TimelineEffectsAdapter(
    private val container: TimelineContainerView,
    private val binding: ViewMediaTimelineContainerBinding,

    ) : TimelineEffectsContainerView.ActionCallback {
    /**
     * Both durations come from the same host getDuration, so they are always equal, and both are 0
     * when no callback is set.
     */
    override val durationMs: Long
        get() = container.actionCallback?.getDuration() ?: 0
    override val totalDurationMs: Long
        get() = container.actionCallback?.getDuration() ?: 0
    override val currentPosition: Int
        get() = container.scrollPosition
    override val startPosition: Int
        get() = container.halfWidth
    override val endPosition: Int
        get() = container.maxPosition
    override val trimStartMs: Long
        get() = 0
    override val isEffectWrappable: Boolean
        get() = container.actionCallback?.isEditable() == true
    override val isEdgeAutoScrollEnabled: Boolean
        get() = container.actionCallback?.isScrolling() == true

    override fun onEffectSelected(effect: TimelineItem?) {
        container.actionCallback?.onEffectSelected(effect)
    }

    /**
     * The selected part is not passed on; every selection is reported as an effect drag.
     */
    override fun onDragPartSelected(dragMode: DragPart?) {
        container.actionCallback?.onTrackAction(DragMode.EFFECT_DRAG)
    }

    override fun prepareEffectUpdate(f: TimelineItem): TimelineItem? =
        container.actionCallback?.replaceEffect(f)

    override fun canMoveEffect(f: TimelineItem): Boolean =
        container.actionCallback?.isEffectRemovable(f) ?: false

    override fun requestScroll(up: Boolean) {
        container.actionCallback?.setScrollEnabled(up)
    }

    /**
     * Hidden indicators use INVISIBLE, so they keep their space and the layout does not shift.
     */
    override fun onEdgeHover(showTop: Boolean, showBottom: Boolean) {
        binding.timelineEffectContainerTopIncrementIndicatorView.visibility =
            if (showTop) View.VISIBLE else View.INVISIBLE
        binding.timelineEffectContainerBottomIncrementIndicatorView.visibility =
            if (showBottom) View.VISIBLE else View.INVISIBLE
    }

    override fun onScrollEdgesChanged(showTop: Boolean, showBottom: Boolean) {
        binding.timelineEffectContainerTopShadowView.visibility =
            if (showTop) View.VISIBLE else View.INVISIBLE
        binding.timelineEffectContainerBottomShadowView.visibility =
            if (showBottom) View.VISIBLE else View.INVISIBLE
    }

    override fun onHorizontalDrag(delta: Int) {
        // Any running fling or scroll is stopped first, so the new scroll starts from the current
        // position and moves by delta pixels, horizontally only.
        container.scroller.forceFinished(true)
        container.scroller.startScroll(
            container.scrollPosition,
            0,
            delta,
            0,
        )
        // Marking the scroller busy and invalidating schedules a redraw while the scroll runs.
        container.isScrollerIdle = false
        container.invalidate()
    }

    override fun onEffectDragStart(effect: TimelineItem) {
        // A drop reports the effect with its new bounds, which the host applies.
        container.actionCallback?.onEffectChanged(effect)
    }

    override fun onDragEnded() {}
}
