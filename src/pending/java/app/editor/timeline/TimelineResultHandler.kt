/*
 * Updates two labels from a duration result. The timeline text gets the sum of durationList, so
 * 1000 and 2500 give 3500. The total-time view gets changedVideoDurationMs formatted by the
 * fragment's timelineCallback.
 */
package app.editor.timeline

import app.editor.DurationResult

class TimelineResultHandler(private val fragment: VideoTrimmerFragment) : Function1<DurationResult, Unit> {
   override fun invoke(result: DurationResult) {
      val binding = fragment.binding
      val timelineView = binding.trimmerTimelineView
      val changedDuration = result.durationList.sum()
      val timeText = timelineView.q0.f
      val actionCallback = timelineView.t
      val formatted = actionCallback?.e(changedDuration)
      // Text becomes empty when t is null or its call yields null.
      timeText.setText(formatted ?: "")
      binding.singleTrimmerTotalTimeView.setText(fragment.timelineCallback.formatTime(result.changedVideoDurationMs))
   }
}
