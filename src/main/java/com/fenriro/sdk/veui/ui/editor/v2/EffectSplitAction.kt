/*
 * Inserts one split-off video range into the timeline at the given time and syncs media volume,
 * thumbnails and duration. It then moves forward to range editing and selects the new range.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.ViewState
import app.video.resolution.VideoRecordRange

internal class EffectSplitAction(
    private val editor: VideoEditorV2ViewModel,
    private val timeMs: Long,
    private val effect: VideoRecordRange,
) : () -> Unit {
    override fun invoke() {
        editor.run {
            val ranges = videoRanges
            val splitted = listOf(effect)
            timelineManager.addVideoList(timeMs, splitted)
            updateMediaVolume(listOf(effect), ranges)
            invalidateTimelineThumbnails()
            notifyDurationChanges()
            setViewState(ViewState.EditVideoRangesState, forward = true)
            selectVideo(effect)
        }
    }
}
