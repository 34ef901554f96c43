/*
 * Observer that submits each list of checkable video ranges to the fragment's thumbnail adapter,
 * which diffs it against the current list.
 */
package app.editor.timeline

import app.effects.ui.CheckableData
import app.video.resolution.VideoRecordRange

class ThumbsSubmitObserver(private val fragment : VideoTrimmerFragment): Function1<List<CheckableData<VideoRecordRange>>, Unit> {
    override fun invoke(list: List<CheckableData<VideoRecordRange>>){
        fragment.thumbsAdapter.submitList(list)
    }
}
