/*
 * Adds a batch of video ranges to the timeline at the given time, then refreshes duration and
 * thumbnails; always returns true.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.ViewState
import app.video.resolution.VideoRecordRange

internal class EditorAddEffectsAction(
    private val effects: List<VideoRecordRange>,
    private val editor: VideoEditorV2ViewModel,
    private val timeMs: Long,
) : () -> Boolean {
    override fun invoke(): Boolean {
        editor.run {
            // Only a non-empty batch updates volume, clears the selected effect, enters range
            // editing and selects the last range.
            if (effects.isNotEmpty()) {
                updateMediaVolume(effects, videoRanges)
                editorDomain.selectEffect(null, true)
                viewState.postValue(ViewState.EditVideoRangesState)
                selectVideo(effects.last())
            }
            timelineManager.addVideoList(timeMs, effects)
            notifyDurationChanges()
            invalidateTimelineThumbnails()
        }
        return true
    }
}
