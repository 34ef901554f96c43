/*
 * Smooth scroller for the captions preview list. It scrolls more slowly than the default, snaps
 * the target to the start, and shifts the final distance by the sheet's previewPadding.
 */
package com.fenriro.sdk.veui.ui.captions

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller

class CenteringSmoothScroller(private val captionsFragment: CaptionsBottomSheet, context: Context) : LinearSmoothScroller(context) {

    override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
        val distance = super.calculateDyToMakeVisible(view, snapPreference)
        // The padding is added to non-positive distances and subtracted from positive ones. With
        // padding 16, a distance of -40 becomes -24 and a distance of 50 becomes 34.
        return if (distance <= 0) {
            distance + captionsFragment.previewPadding
        } else {
            distance - captionsFragment.previewPadding
        }
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // Milliseconds per pixel. At 480 dpi this is 0.3125, so a 1000 px scroll takes about 312
        // ms.
        return 150f / displayMetrics.densityDpi
    }
    override fun getVerticalSnapPreference(): Int {
        // -1 is LinearSmoothScroller.SNAP_TO_START, so the target lines up with the list's top
        // before the padding shift.
        return -1
    }
}
