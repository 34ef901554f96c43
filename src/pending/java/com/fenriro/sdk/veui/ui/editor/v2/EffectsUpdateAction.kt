package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.ui.editor.v2.EditorViewModel.ViewState
import video.VideoRange

internal class EffectsUpdateAction(
    private val editor: EditorViewModel,
    private val effects: List<VideoRange>,
    private val timeMs: Long,
    private val selectedEffect: VideoRange?,
) : () -> Unit {
    override fun invoke() = editor.run {
        timelineManager.deleteVideos(effects, timeMs.toInt(), null)
        // With a selected range the editor stays in range editing with it selected; with none, the
        // view state is reset.
        selectedEffect?.let { selected ->
            setViewState(ViewState.EditVideoRangesState, forward = true)
            selectVideo(selected)
        } ?: resetViewState()
        notifyDurationChanges()
        invalidateTimelineThumbnails()
    }
}
