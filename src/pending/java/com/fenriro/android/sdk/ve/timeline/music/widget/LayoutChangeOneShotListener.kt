/*
 * Runs a SoundWaveView block recompute once, after the next layout change of the view it is
 * registered on, so the block count can use the freshly measured width.
 */
package com.fenriro.android.sdk.ve.timeline.music.widget

import android.view.View

internal class LayoutChangeOneShotListener(
    private val soundWaveView: SoundWaveView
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
        // Unregistering first makes each instance fire at most once, so listeners added by
        // repeated recompute requests do not pile up.
        view.removeOnLayoutChangeListener(this)
        SoundWaveView.recomputeBlocks(soundWaveView)
    }
}
