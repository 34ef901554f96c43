/*
 * Connects the effects timeline view to its container. Drag and scroll events move the container's
 * scroller and scroll position, and most queries and events are passed on to the container's
 * action callback. The drag part given to onDragStarted is held in the container's effectsCallback
 * until onDragEnded clears it, and both onEffectDragStart and onDragEnded read it to choose their
 * behaviour. When no action callback is set, the boolean queries return false and the time queries
 * return 0.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.view.View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView
import app.binding.TimelineEffectsBinding
import app.effects.model.TimelineItem
import app.gesture.DragMode

internal class TimelineEffectsCallbackImpl(
    private val container: TimelineContainerV2View,
    private val binding: TimelineEffectsBinding
) : TimelineEffectsContainerView.ActionCallback {
    override fun onScrollEdgesChanged(start: Boolean, end: Boolean) {}

    override fun onHorizontalDrag(delta: Int) {
        // Any running scroll is stopped first, so the new scroll starts from the current position
        // and moves horizontally by delta pixels.
        container.scroller.forceFinished(true)
        container.scroller.startScroll(container.scrollPosition, 0, delta, 0)
        container.isFlinging = false
        container.invalidate()
    }

    override fun getStartPosition() = container.halfWidth

    override fun getEndPosition() = container.maxPosition()

    override fun getCurrentPosition() = container.scrollPosition

    override fun onDragStarted(dragPart: TimelineEffectsContainerView.DragPart) {
        container.effectsCallback = dragPart
        container.actionCallback?.onDragModeChanged(DragMode.EFFECT_DRAG)
    }

    override fun onEdgeHover(top: Boolean, bottom: Boolean) {
        binding.timelineEffectContainerTopIncrementIndicatorView.visibility =
            if (top) View.VISIBLE else View.INVISIBLE
        binding.timelineEffectContainerBottomIncrementIndicatorView.visibility =
            if (bottom) View.VISIBLE else View.INVISIBLE
    }

    override fun onEffectDragStart(effect: TimelineItem) {
        if (container.effectsCallback == TimelineEffectsContainerView.DragPart.EFFECT) {
            // This jumps to the effect's start only while the whole effect is dragged. For
            // example, a start of 3000 ms at 10 ms per pixel gives position 300, and toInt drops
            // any fraction.
            container.scrollPosition = (effect.startOnTimelineMs / container.timeMsPerPixel()).toInt()
        }
        container.actionCallback?.onEffectDragStart(effect)
    }

    override fun onEffectSelected(effect: TimelineItem) {
        container.actionCallback?.onEffectSelected(effect)
    }

    override fun onDragEnded() {
        // Ending a whole-effect drag is not reported to the action callback, but other drag parts
        // are. The stored drag part is cleared in every case.
        if (container.effectsCallback != TimelineEffectsContainerView.DragPart.EFFECT) {
            container.actionCallback?.onDragEnded()
        }
        container.effectsCallback = null
    }

    override fun prepareEffectUpdate(effect: TimelineItem): TimelineItem? {
        return container.actionCallback?.prepareEffectUpdate(effect)
    }

    override fun canMoveEffect(effect: TimelineItem): Boolean {
        return container.actionCallback?.canMoveEffect(effect) ?: false
    }

    override fun isEdgeAutoScrollEnabled(): Boolean {
        return container.actionCallback?.isEdgeAutoScrollEnabled() ?: false
    }

    override fun getDurationMs(): Long {
        return container.actionCallback?.run {
            getDurationMs()
        } ?: 0L
    }

    override fun isEffectWrappable(): Boolean = container.actionCallback?.run {
        isEffectWrappable()
    } ?: false

    override fun getTrimStartMs(): Long {
        return container.actionCallback?.getTrimStartMs() ?: 0L
    }

    override fun getTotalDurationMs(): Long {
        return container.actionCallback?.getTotalDurationMs() ?: 0L
    }

    override fun requestScroll(enabled: Boolean) {
        container.actionCallback?.onScrollRequested()
    }
}
