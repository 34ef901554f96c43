/*
 * When the observed record becomes null, replaces the action list with the aspect options the view
 * model builds with false; non-null records are ignored.
 */
package app.editor.timeline

import androidx.lifecycle.MutableLiveData
import app.editor2.TrimmerAction
import app.effects.ui.CheckableData
import app.video.resolution.VideoRecordRange

class SplitFallbackObserver(
    private val liveData: MutableLiveData<List<CheckableData<TrimmerAction>>>,
    private val viewModel: VideoTrimmerViewModel,
) : (VideoRecordRange?) -> Unit {
    override fun invoke(record: VideoRecordRange?) {
        if (record != null) return
        val fallback = viewModel.buildAspectOptions(false)
        liveData.value = fallback
    }
}
