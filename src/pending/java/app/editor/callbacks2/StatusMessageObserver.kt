/*
 * Shows each status message only once: a null event or one already handled is dropped. Otherwise
 * its content is read as a String and shown over videoEditingParentView through IconLoader.
 */
package app.editor.callbacks2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.ui2.SingleEvent
import app.view.IconLoader
import com.fenriro.sdk.veui.ui.editor.v2.u_2

class StatusMessageObserver<T>(private val editor: u_2) : Observer<SingleEvent<T>?> {
    override fun onChanged(value: SingleEvent<T>?) {
        val data: Any = value?.getContentIfNotHandled() ?: return
        val message = data as String
        val constraintLayout: ConstraintLayout = editor.binding.videoEditingParentView

        IconLoader.showMessage(constraintLayout, message)
    }
}
