package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.ui.editor.v2.EditorViewModel.ViewState
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2
import video.VideoRange

internal class EffectSplitAction(
    private val editor: EditorViewModel,
    private val timeMs: Long,
    private val effect: VideoRange,
) : () -> Unit {
    override fun invoke() {
        editor.run {
            // The ranges are read before the split pieces are added, so the volume update is given
            // the earlier ranges.
            val ranges = videoRanges
            val splitted = w3_2.l(effect)
            timelineManager.addVideoList(timeMs, splitted)
            updateMediaVolume(w3_2.l(effect), ranges)
            invalidateTimelineThumbnails()
            notifyDurationChanges()
            setViewState(ViewState.EditVideoRangesState, forward = true)
            // The original range stays selected after the split.
            selectVideo(effect)
        }
    }
}
