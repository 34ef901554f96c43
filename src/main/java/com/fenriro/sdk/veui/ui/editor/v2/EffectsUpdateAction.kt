/*
 * Deletes the given video ranges from the timeline at a time point. With a selected range it
 * enters range editing and selects it; when selectedEffect is null it resets the view state.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.ViewState
import app.video.resolution.VideoRecordRange

internal class EffectsUpdateAction(
    private val editor: VideoEditorV2ViewModel,
    private val effects: List<VideoRecordRange>,
    private val timeMs: Long,
    private val selectedEffect: VideoRecordRange?,
) : () -> Unit {
    override fun invoke() = editor.run {
        timelineManager.deleteVideos(effects, timeMs.toInt(), null)
        selectedEffect?.let { selected ->
            setViewState(ViewState.EditVideoRangesState, forward = true)
            selectVideo(selected)
        } ?: resetViewState()
        notifyDurationChanges()
        invalidateTimelineThumbnails()
    }
}
