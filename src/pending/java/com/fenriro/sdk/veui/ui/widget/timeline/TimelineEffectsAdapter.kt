package com.fenriro.sdk.veui.ui.widget.timeline

import android.view.View
import app.effect.TimedEffect
import app.gesture.DragMode
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView.DragPart
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsBinding

/**
 * Routes effect container callbacks to the timeline container's actionCallback. The effect spans
 * the whole duration, so effectDuration equals totalDuration and trimStartMs is 0.
 */
class TimelineEffectsAdapter(
    private val container: TimelineContainerView,
    private val binding: TimelineEffectsBinding,

    ) : TimelineEffectsContainerView.ActionCallback {
    override val effectDuration: Long
        get() = container.actionCallback?.getDuration() ?: 0
    override val totalDuration: Long
        get() = container.actionCallback?.getDuration() ?: 0
    override val currentPosition: Int
        get() = container.scrollPosition
    /**
     * The effect area runs from half the container width to the container's maximum position.
     */
    override val startPosition: Int
        get() = container.halfWidth
    override val endPosition: Int
        get() = TimelineContainerView.getMaxPositionOf(container)
    override val trimStartMs: Long
        get() = 0
    override val isEffectWrappable: Boolean
        get() = container.actionCallback?.isEditable() == true
    override val isEdgeAutoScrollEnabled: Boolean
        get() = container.actionCallback?.isScrolling() == true

    override fun onEffectSelected(effect: TimedEffect) {
        container.actionCallback?.onEffectSelected(effect)
    }

    override fun onEffectDragStart(part: DragPart) {
        container.actionCallback?.onTrackAction(DragMode.EFFECT_DRAG)
    }

    override fun onEffectUpdate(effect: TimedEffect): TimedEffect? =
        container.actionCallback?.replaceEffect(effect)

    override fun isEffectRemovable(effect: TimedEffect) =
        container.actionCallback?.isEffectRemovable(effect) ?: false

    override fun requestScroll(enabled: Boolean) {
        container.actionCallback?.setScrollEnabled(enabled)
    }

    override fun onPlayheadChanged(showTop: Boolean, showBottom: Boolean) {
        binding.timelineEffectContainerTopIncrementIndicatorView.visibility =
            if (showTop) View.VISIBLE else View.INVISIBLE
        binding.timelineEffectContainerBottomIncrementIndicatorView.visibility =
            if (showBottom) View.VISIBLE else View.INVISIBLE
    }

    override fun onCanMoveStateChanged(showTop: Boolean, showBottom: Boolean) {
        binding.timelineEffectContainerTopShadowView.visibility =
            if (showTop) View.VISIBLE else View.INVISIBLE
        binding.timelineEffectContainerBottomShadowView.visibility =
            if (showBottom) View.VISIBLE else View.INVISIBLE
    }

    override fun onScrollerStopped(delta: Int) {
        // Any running scroll is stopped first, so the new one starts from the current
        // scrollPosition.
        container.scroller.forceFinished(true)
        container.scroller.startScroll(
            container.scrollPosition,
            0,
            delta,
            0,
        )
        // The scroller is marked busy and the view invalidated so the next draw pass picks up the
        // animation.
        container.isScrollerIdle = false
        container.invalidate()
    }

    override fun onDragEnded(effect: TimedEffect) {
        // Ending a drag is reported as deletion of the effect.
        container.actionCallback?.onEffectDeleted(effect)
    }

    /**
     * Nothing needs to happen when an interaction ends.
     */
    override fun onInteractionEnded() {}
}
