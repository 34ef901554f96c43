/*
 * Forwards each click on the attached view to the fragment's q0 call.
 */
package app.editor.callbacks2

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.p_2

class ActionClickListener(private val fragment: p_2) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.q0()
    }
}
