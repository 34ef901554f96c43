/*
 * Applies each editor state to the fragment's views, choosing the branch by the state's ordinal.
 * State 0 restores the normal editing layout with the multi-track timeline. State 1 switches to
 * voice recording with a touch-locked single timeline. State 2 shows undo and playback controls
 * after recording, and state 3 opens a volume bottom sheet; any other ordinal does nothing. Each
 * branch changes only the views it names, so visibility left by an earlier state persists unless a
 * later branch resets it.
 */
package app.music.editor

import android.view.View
import androidx.core.os.bundleOf
import app.editor.timeline.AdvancedAudioVolumeBottomSheet
import com.fenriro.sdk.veui.ui.editor.v2.EditVolumeBottomSheet
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import editor.TimelineMode
import com.misavia.learning.R

internal class TextAlignClickListener(private val fragment: ZenteToFragment) : Function1<ZenteToViewModel.EditorState, Unit> {
    override fun invoke(state: ZenteToViewModel.EditorState) {
        // Branching on the ordinal ties each case to the declaration order of EditorState, so
        // reordering its constants changes which layout is applied.
        val ordinal = state.ordinal
        if (ordinal == 0) {
            with(fragment.binding) {
                playbackController.setVisibility(View.VISIBLE)
                playbackController.setPlayButtonVisible(true)
                playbackController.findViewById<View>(R.id.playbackControllerCancelButton)?.setVisibility(View.VISIBLE)
                playbackController.setDoneButtonVisible(true)
                playbackController.animate().alpha(1.0f)
                undoButton.setVisibility(View.GONE)
                actionButtonsContainer.setVisibility(View.VISIBLE)
                actionButtonsList.animate().alpha(1.0f)
                // Back presses reach the fragment's callback again in this state.
                fragment.backPressCallback.isEnabled = true
                // The timer animation may be absent; when present, it is cancelled before the
                // recording container is hidden.
                val voiceRecordingControl = voiceRecordingButton.timerAnimationProvider
                if (voiceRecordingControl != null) {
                    voiceRecordingControl.cancel()
                }
                voiceRecordingContainer.setVisibility(View.GONE)
                videoTimeline.setEnabledTouch(true)
                videoTimeline.animate().alpha(1.0f)
                videoTimeline.mode = TimelineMode.MULTI
            }
            return
        }
        if (ordinal == 1) {
            with(fragment.binding) {
                playbackController.setPlayButtonVisible(false)
                playbackController.setDoneButtonVisible(false)
                playbackController.findViewById<View>(R.id.playbackControllerCancelButton)?.setVisibility(View.VISIBLE)
                voiceRecordingButton.setVisibility(View.VISIBLE)
                actionButtonsContainer.setVisibility(View.GONE)
                undoButton.setVisibility(View.GONE)
                voiceRecordingContainer.setVisibility(View.VISIBLE)
                videoTimeline.setEnabledTouch(false)
                val singleView = videoTimeline.binding.timelineSingleTimelineView
                // Both offsets are zeroed before the SINGLE mode is applied.
                singleView.startOffset = 0
                singleView.endOffset = 0
                videoTimeline.mode = TimelineMode.SINGLE
            }
            return
        }
        if (ordinal == 2) {
            with(fragment.binding) {
                voiceRecordingButton.setVisibility(View.GONE)
                undoButton.setVisibility(View.VISIBLE)
                playbackController.setDoneButtonVisible(true)
                playbackController.setPlayButtonVisible(true)
                // Timeline touch stays off after recording, as it was set in state 1.
                videoTimeline.setEnabledTouch(false)
            }
            return
        }
        if (ordinal != 3) {
            return
        }
        val viewModel = fragment.viewModel
        val videoRanges = fragment.videoRanges.data
        // Volume settings are built from the current video ranges and the player settings, and the
        // same params go to whichever sheet opens.
        val volumeParams = viewModel.recordingConfigBuilder.buildConfigFromRepository(videoRanges, viewModel.playerSettings)
        // Flagged ranges get the advanced per-track dialog, otherwise a single volume control
        val sheet: BottomSheetDialogFragment = if (videoRanges.any { it.pipApplied }) {
            AdvancedAudioVolumeBottomSheet().apply {
                arguments = bundleOf(
                    "EXTRA_DIALOG_HEIGHT" to 0,
                    "EXTRA_VOLUME_PARAMS" to volumeParams
                )
            }
        } else {
            // The sheet takes the screen's height as its own at most.
            EditVolumeBottomSheet().apply {
                arguments = bundleOf(
                    "MAX_HEIGHT" to fragment.binding.parentView.height,
                    "EXTRA_VOLUME_PARAMS" to volumeParams
                )
            }
        }
        // Shown through the child fragment manager, so the sheet belongs to this fragment rather
        // than to the activity.
        sheet.show(fragment.childFragmentManager, "EditVolumeBottomSheet")
    }
}
