/*
 * Shows a message on the trimmer parent view when a record action fails, with delete and split
 * each mapped to their own error string.
 */
package app.editor.timeline

import androidx.lifecycle.Observer
import app.ui2.SingleEvent
import app.view.IconLoader
import com.misavia.learning.R

class TrimmerErrorObserver(private val fragment: VideoTrimmerFragment) : Observer<SingleEvent<VideoTrimmerViewModel.RecordAction>?> {

    override fun onChanged(t: SingleEvent<VideoTrimmerViewModel.RecordAction>?) {
        t?.also {
            // A null event, or null content from getContentIfNotHandled, shows nothing.
            it.getContentIfNotHandled()?.also { fault ->
                when (fault) {
                    VideoTrimmerViewModel.RecordAction.ACTION_DELETE -> R.string.trimmer_error_delete
                    VideoTrimmerViewModel.RecordAction.ACTION_SPLIT -> R.string.trimmer_error_split
                }.also { messageId ->
                    IconLoader.showMessage(fragment.binding.trimmerParentView, messageId)
                }
            }
        }
    }
}
