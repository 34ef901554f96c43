/*
 * Smooth-scrolls a list so the target item settles at its top edge, offset by the captions sheet's
 * preview padding, at a speed derived from screen density.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller

internal class SnapToStartScroller(
    private val editor: VideoCaptionsV2BottomSheet,
    context: Context
) : LinearSmoothScroller(context) {
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // This is milliseconds per pixel: at 300 dpi it gives 0.5 ms, so a 1000-pixel scroll takes
        // about 500 ms.
        return 150f / displayMetrics.densityDpi
    }

    // Snap preference
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    // Distance to make the view visible, shifted by the preview padding
    override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
        val super_dx = super.calculateDyToMakeVisible(view, snapPreference)
        val padding = editor.previewPadding
        return super_dx + padding
    }

}
