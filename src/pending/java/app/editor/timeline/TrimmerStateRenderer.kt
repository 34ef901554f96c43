/*
 * Maps each editor state to view visibility on the trimmer screen. Each of the five states fades
 * in its own panel and hides the others: timeline, single trimmer, aspects, thumbs or transitions.
 * The aspect and play buttons use setFadeVisibility, and all other views use
 * setFadeVisibilityKeepSpace. The play button is set only in the preview, thumbs and transitions
 * branches. In TrimmerState and StopState it therefore keeps whatever visibility the previous
 * state left.
 */
package app.editor.timeline

import app.view.setFadeVisibility
import app.view.setFadeVisibilityKeepSpace
import kotlin.NoWhenBranchMatchedException

class TrimmerStateRenderer(private val fragment: VideoTrimmerFragment) : Function1<VideoTrimmerViewModel.EditorState, Unit> {
   override fun invoke(state: VideoTrimmerViewModel.EditorState) {
      val binding = fragment.binding
      // Preview shows the timeline, its action buttons and the play button. The aspect button
      // follows the state's aspectVisibility, so false fades it out.
      if (state is VideoTrimmerViewModel.EditorState.PreviewState) {
         setFadeVisibility(binding.trimAspectBtn, (state as VideoTrimmerViewModel.EditorState.PreviewState).aspectVisibility)
         setFadeVisibilityKeepSpace(binding.trimmerTimelineActionButtonsRecyclerView, true)
         setFadeVisibilityKeepSpace(binding.trimmerTimelineView, true)
         setFadeVisibilityKeepSpace(binding.singleTrimmerView, false)
         setFadeVisibilityKeepSpace(binding.singleTrimmerTotalTimeView, false)
         setFadeVisibilityKeepSpace(binding.trimmerAspectsRecyclerView, false)
         setFadeVisibilityKeepSpace(binding.trimmerTransitionsRecyclerView, false)
         setFadeVisibilityKeepSpace(binding.trimmerThumbsHintText, false)
         setFadeVisibilityKeepSpace(binding.trimmerThumbsRecyclerView, false)
         setFadeVisibility(binding.trimPlayButton, true)
      } else if (state is VideoTrimmerViewModel.EditorState.TrimmerState) {
         binding.singleTrimmerView.setTrimmerState(true)
         setFadeVisibilityKeepSpace(binding.singleTrimmerView, true)
         setFadeVisibilityKeepSpace(binding.singleTrimmerTotalTimeView, true)
         setFadeVisibility(binding.trimAspectBtn, false)
         setFadeVisibilityKeepSpace(binding.trimmerTimelineActionButtonsRecyclerView, false)
         setFadeVisibilityKeepSpace(binding.trimmerTimelineView, false)
         setFadeVisibilityKeepSpace(binding.trimmerAspectsRecyclerView, false)
         setFadeVisibilityKeepSpace(binding.trimmerTransitionsRecyclerView, false)
         setFadeVisibilityKeepSpace(binding.trimmerThumbsHintText, false)
         setFadeVisibilityKeepSpace(binding.trimmerThumbsRecyclerView, false)
      } else if (state is VideoTrimmerViewModel.EditorState.StopState) {
         setFadeVisibilityKeepSpace(binding.trimmerAspectsRecyclerView, true)
         setFadeVisibility(binding.trimAspectBtn, false)
         setFadeVisibilityKeepSpace(binding.trimmerTimelineActionButtonsRecyclerView, false)
         setFadeVisibilityKeepSpace(binding.trimmerTimelineView, false)
         setFadeVisibilityKeepSpace(binding.singleTrimmerView, false)
         setFadeVisibilityKeepSpace(binding.singleTrimmerTotalTimeView, false)
         setFadeVisibilityKeepSpace(binding.trimmerThumbsHintText, false)
         setFadeVisibilityKeepSpace(binding.trimmerThumbsRecyclerView, false)
         setFadeVisibilityKeepSpace(binding.trimmerTransitionsRecyclerView, false)
      } else if (state is VideoTrimmerViewModel.EditorState.ThumbsState) {
         setFadeVisibilityKeepSpace(binding.trimmerThumbsRecyclerView, true)
         setFadeVisibilityKeepSpace(binding.trimmerThumbsHintText, true)
         setFadeVisibility(binding.trimAspectBtn, false)
         setFadeVisibility(binding.trimPlayButton, false)
         setFadeVisibilityKeepSpace(binding.trimmerTimelineActionButtonsRecyclerView, false)
         setFadeVisibilityKeepSpace(binding.trimmerTimelineView, false)
         setFadeVisibilityKeepSpace(binding.singleTrimmerView, false)
         setFadeVisibilityKeepSpace(binding.singleTrimmerTotalTimeView, false)
         setFadeVisibilityKeepSpace(binding.trimmerAspectsRecyclerView, false)
         setFadeVisibilityKeepSpace(binding.trimmerTransitionsRecyclerView, false)
      } else {
         // Any state other than the five handled subclasses throws NoWhenBranchMatchedException,
         // as an exhaustive when would. A new EditorState subclass therefore needs its own branch
         // above.
         if (!(state is VideoTrimmerViewModel.EditorState.TransitionsState)) {
            throw NoWhenBranchMatchedException()
         }

         setFadeVisibilityKeepSpace(binding.trimmerTransitionsRecyclerView, true)
         setFadeVisibility(binding.trimPlayButton, false)
         setFadeVisibility(binding.trimAspectBtn, false)
         setFadeVisibilityKeepSpace(binding.trimmerTimelineActionButtonsRecyclerView, false)
         setFadeVisibilityKeepSpace(binding.trimmerTimelineView, false)
         setFadeVisibilityKeepSpace(binding.singleTrimmerView, false)
         setFadeVisibilityKeepSpace(binding.singleTrimmerTotalTimeView, false)
         setFadeVisibilityKeepSpace(binding.trimmerAspectsRecyclerView, false)
         setFadeVisibilityKeepSpace(binding.trimmerThumbsHintText, false)
         setFadeVisibilityKeepSpace(binding.trimmerThumbsRecyclerView, false)
      }

   }
}
