package app.music.editor

import androidx.core.os.bundleOf
import app.editor.TimelineMode
import app.editor.timeline.AdvancedAudioVolumeBottomSheet
import app.playback.SegmentUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Applies an editor state to the views by ordinal 0 to 3; any other ordinal changes nothing.
 */
class TextAlignClickListener(private val fragment: ZenteToFragment) : Function1<ZenteToViewModel.EditorState, Unit> {
    override fun invoke(state: ZenteToViewModel.EditorState) {
        val fragment = fragment
        val ordinal = state.ordinal
        // Ordinal 0 restores the full editor: controls shown, timeline touchable and in MULTI
        // mode.
        if (ordinal == 0) {
            with(fragment.h0()) {
                // 0 is View.VISIBLE and 8 is View.GONE in these setVisibility calls.
                playbackView.setVisibility(0)
                playbackView.b(true)
                playbackView.binding.playbackControllerCancelButton.setVisibility(0)
                playbackView.a(true)
                playbackView.animate().alpha(1.0f)
                voiceRecordingControllerUndoButton.setVisibility(8)
                timelineEffectEditorActionButtonsContainer.setVisibility(0)
                actionButtonsList.animate().alpha(1.0f)
                fragment.l.enabled = true
                val voiceRecordingControl = timelineEffectEditorVoiceRecordingBtn.voiceRecordingControl
                // The recording control may be null; it is cancelled only when present.
                if (voiceRecordingControl != null) {
                    voiceRecordingControl.cancel()
                }
                timelineEffectEditorVoiceRecordingContainer.setVisibility(8)
                videoTimeline.setEnabledTouch(true)
                videoTimeline.animate().alpha(1.0f)
                videoTimeline.setMode(TimelineMode.MULTI)
            }
            return
        }
        // Ordinal 1 swaps the action buttons for the recording container and locks the timeline to
        // SINGLE mode.
        if (ordinal == 1) {
            with(fragment.h0()) {
                playbackView.b(false)
                playbackView.a(false)
                playbackView.binding.playbackControllerCancelButton.setVisibility(0)
                timelineEffectEditorVoiceRecordingBtn.setVisibility(0)
                timelineEffectEditorActionButtonsContainer.setVisibility(8)
                voiceRecordingControllerUndoButton.setVisibility(8)
                timelineEffectEditorVoiceRecordingContainer.setVisibility(0)
                videoTimeline.setEnabledTouch(false)
                val singleView = videoTimeline.q0.l
                // Both fields are zeroed before setMode(SINGLE) is applied.
                singleView.h = 0
                singleView.i = 0
                videoTimeline.setMode(TimelineMode.SINGLE)
            }
            return
        }
        // Ordinal 2 swaps the record button for the undo button; the timeline stays untouchable.
        if (ordinal == 2) {
            with(fragment.h0()) {
                timelineEffectEditorVoiceRecordingBtn.setVisibility(8)
                voiceRecordingControllerUndoButton.setVisibility(0)
                playbackView.a(true)
                playbackView.b(true)
                videoTimeline.setEnabledTouch(false)
            }
            return
        }
        if (ordinal != 3) {
            return
        }
        val viewModel = fragment.i0()
        // Built once and passed to whichever sheet is chosen below.
        val volumeParams = viewModel.trackStore.createVolumeParams(viewModel.videoRanges, viewModel.segmentSource)
        // Flagged ranges get the advanced per-track dialog, otherwise a single volume control
        val a: BottomSheetDialogFragment = if (SegmentUtils.anyFlagged(fragment.i0().videoRanges)) {
            AdvancedAudioVolumeBottomSheet().apply {
                arguments = bundleOf(
                    "EXTRA_DIALOG_HEIGHT" to 0,
                    "EXTRA_VOLUME_PARAMS" to volumeParams
                )
            }
        } else {
            EditVolumeFragment().apply {
                arguments = bundleOf(
                    "EXTRA_VOLUME" to volumeParams.volume,
                    "EXTRA_AVAILABLE" to volumeParams.available
                )
            }
        }
        // Both sheet types are shown under the same tag.
        a.show(fragment.childFragmentManager, "EditVolumeBottomSheet")
    }
}
