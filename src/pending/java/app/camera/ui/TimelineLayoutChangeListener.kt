/*
 * Runs on the first layout change only, because it removes itself, and places the pointer view
 * over the timeline. The pointer goes to the position for the video duration minus the timeline
 * minimum, and never below that minimum. The timeline's hit rect, stored in the fragment's shared
 * rect, keeps the pointer inside the timeline.
 */
package app.camera.ui

import android.view.View
import app.ui.binding.ItemPickerBinding
import kotlin.math.max
import math.MathUtils

/**
 * Позиционирует указатель над таймлайном после его разметки
 *
 * @param binding байндинг списка таймеров
 * @param fragment активность режима без рук
 * @param durationMs продолжительность видео
 */
class TimelineLayoutChangeListener(
    private val binding: ItemPickerBinding,
    private val fragment: HandsFreeFragment,
    private val durationMs: Long,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        view.removeOnLayoutChangeListener(this)
        val timeline = binding.timeline
        timeline.getHitRect(fragment.hitRect)
        val pointerWidth = binding.pointerView.width.toFloat()
        val halfWidth = pointerWidth / 2
        // With a minimum of 1000 ms, a duration of 5000 gives 4000, while a duration of 1500 gives
        // 1000.
        val durationEnd = max(
            timeline.minDurationMs,
            durationMs - binding.timeline.minDurationMs
        )
        val xDuration = timeline.toPosition(durationEnd)
        // Subtracting half the width centres the pointer on the position, and the upper bound
        // leaves room for its full width.
        val selectorPosition = MathUtils.clamp(
            fragment.hitRect.left - halfWidth + xDuration,
            fragment.hitRect.left.toFloat(),
            fragment.hitRect.right - 2 * halfWidth
        )
        binding.pointerView.x = selectorPosition
    }
}
