package editor3

import androidx.lifecycle.Observer
import app.binding.EditorOverlayBinding
import app.ui2.SingleEvent
import app.view.IconLoader
import com.misavia.learning.R

/**
 * Values must be SingleEvent or null; the cast fails on anything else.
 */
class DownloadErrorObserver<T>(
    private val binding: EditorOverlayBinding,
    private val context: EditorFragment
) : Observer<T> {
    override fun onChanged(t: T) {
        (t as SingleEvent<*>?)?.let {
            // A null from contentIfNotHandled shows nothing, so an event yields at most one message.
            it.contentIfNotHandled?.let {
                IconLoader.showMessage(binding.rootLayout, context.getString(R.string.downloading_error))
            }
        }
    }
}
