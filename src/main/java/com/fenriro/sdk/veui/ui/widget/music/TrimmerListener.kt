/*
 * Relays every trimmer event to the container's trimmerChangeListener, first updating the
 * container's duration label. A pointer-up hides the label, and a range change moves it over the
 * bound being dragged.
 */
package com.fenriro.sdk.veui.ui.widget.music

import android.util.Range
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat

class TrimmerListener(private val container: MediaTrimmerContainerView) :
    MediaTrimmerView.TrimmerChangeListener {

    override fun onRightPointerUp() {
        container.binding.durationText.visibility = View.GONE
        container.trimmerChangeListener?.onRightPointerUp()
    }

    override fun onLeftPointerUp() {
        container.binding.durationText.visibility = View.GONE
        container.trimmerChangeListener?.onLeftPointerUp()
    }

    override fun onLeftPointerDown() {
        container.trimmerChangeListener?.onLeftPointerDown()
    }

    override fun onRightPointerDown() {
        container.trimmerChangeListener?.onRightPointerDown()
    }

    override fun onTrimRangeChanged(range: Range<Float>, fromUser: Boolean) {
        with(container.binding) {
            // Mode 1 follows the lower bound and mode 2 the upper. In any other mode the label
            // stays where it is, but the event is still forwarded.
            val trimmPercentage = when (trimmer.getMode()) {
                1 -> {
                    range.lower
                }

                2 -> {
                    range.upper
                }

                else -> {
                    null
                }
            }
            trimmPercentage?.let {
                // Range bounds are read as percentages of the content area: a value of 25 over a
                // 400 px area moves the label 100 px.
                val pxInMs = it / 100

                val moveOnPx = pxInMs * trimmer.getContentAreaWidth()
                val margin = trimmer.layoutParams.let { params ->
                    if (params is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(params) else 0
                }
                val position = moveOnPx + margin + trimmer.getContentAreaStart()
                // The offset adds the trimmer's start margin and its content-area start. Half the
                // label width is then subtracted so the label centres on that point.
                durationText.x = position - durationText.width / 2
            }
        }
        container.trimmerChangeListener?.onTrimRangeChanged(range, fromUser)
    }
}
