/*
 * Raises the clicked view's elevation, then sends the video range the container reads from it to
 * the action callback; views without a range are only raised.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.view.View

internal class TimelineVideoItemClickListener(
    private val container: TimelineVideoContainerV2View,
) : (View) -> Unit {
    override fun invoke(view: View) {
        view.elevation = 10f
        val videoRange = with(container) {
            view.getVideoRange()
        }
        videoRange?.let {
            with(container) {
                actionCallback?.onVideoRangeSelected(it)
            }
        }
    }
}
