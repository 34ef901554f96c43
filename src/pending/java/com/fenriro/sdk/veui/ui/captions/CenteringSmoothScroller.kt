package com.fenriro.sdk.veui.ui.captions

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.v_2

class CenteringSmoothScroller(private val captionsFragment: CaptionsBottomSheet, context: Context) : v_2(context) {

    override fun i(snapPreference: Int, view: View): Int {
        val distance = super.i(snapPreference, view)
        // Moves the distance by previewPadding: added when non-positive, subtracted when positive,
        // e.g. 100 with padding 16 gives 84.
        return if (distance <= 0) {
            distance + captionsFragment.previewPadding.value.toInt()
        } else {
            distance - captionsFragment.previewPadding.value.toInt()
        }
    }

    override fun j(displayMetrics: DisplayMetrics): Float {
        // E.g. 480 dpi gives 0.3125.
        return 150f / displayMetrics.densityDpi
    }
    override fun l(): Int {
        return -1
    }
}
