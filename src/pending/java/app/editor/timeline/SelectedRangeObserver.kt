/*
 * Observer that passes each selected range to the fragment's timeline view.
 */
package app.editor.timeline

import app.video.resolution.VideoRecordRange

class SelectedRangeObserver(private val fragment: VideoTrimmerFragment): Function1<VideoRecordRange, Unit>{

override fun invoke(selectedRange: VideoRecordRange){
fragment.binding.timelineView.setSelectedRange(selectedRange)
}

}
