package app.editor.callbacks2

import android.widget.Toast
import app.ui2.SingleEvent

/**
 * Shows, once, the message the session posts when the clips can't go on (their duration is out of
 * the editor's limits).
 */
class PreviewBackgroundObserver(private val fragment: VideoPreviewV2Fragment) : (SingleEvent<String>) -> Unit {
    override fun invoke(event: SingleEvent<String>) {
        val message = event.getContentIfNotHandled() ?: return
        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
