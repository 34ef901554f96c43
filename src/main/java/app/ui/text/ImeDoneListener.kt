/*
 * Runs the supplied callback when the keyboard's Done action fires and returns the callback's
 * result.
 */
package app.ui.text

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class ImeDoneListener(private val listener: () -> Boolean) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            return listener()
        }
        // Any other action is reported as handled, so its default handling is skipped.
        return true
    }
}
