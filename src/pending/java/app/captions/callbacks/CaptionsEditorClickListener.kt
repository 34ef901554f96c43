/*
 * On click, calls onEditorClicked on owner.u0(); the clicked view is not used.
 */
package app.captions.callbacks

import android.view.View
import com.fenriro.sdk.veui.ui.captions.a_2

internal class CaptionsEditorClickListener(
    private val owner: a_2
) : View.OnClickListener {
    override fun onClick(view: View?) {
        owner.u0().onEditorClicked()
    }
}
