package editor

import android.content.Intent
import app.editor.ui.EditorActivity2

/**
 * Starts an activity for its result from the editor: the listener is kept under a new request
 * code, which the editor's onActivityResult hands the result back by.
 */
class StartActivityRunnable(
    private val editor: EditorActivity2,
    private val listener: EditorActivity2.ActivityResultListener,
    private val intent: Intent
) : Runnable {
    override fun run() {
        val requestCode = ++editor.resultCount
        editor.pendingResults[requestCode] = listener
        editor.startActivityForResult(intent, requestCode)
    }
}
