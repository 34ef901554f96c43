/*
 * Shows the content of each not-yet-handled SingleEvent as a message on the video editing parent
 * view. A null value or an already handled event shows nothing.
 */
package app.editor.callbacks2

import androidx.lifecycle.Observer
import app.ui2.SingleEvent
import app.view.IconLoader
import com.fenriro.sdk.veui.ui.editor.v2.u_2

internal class VideoTextObserver<T>(
    private val editor: u_2
) : Observer<T> {
    override fun onChanged(value: T) {
        (value as SingleEvent<*>?)?.getContentIfNotHandled()
            ?.let { message ->
                val viewBinding = editor.o0()
                IconLoader.showMessage(viewBinding.videoEditingParentView, message as String)
            }
    }
}
