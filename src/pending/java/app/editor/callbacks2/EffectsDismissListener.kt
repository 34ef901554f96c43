/*
 * When the popup closes, calls q with null on the object editor's p0 returns.
 */
package app.editor.callbacks2

import android.widget.PopupWindow
import com.fenriro.sdk.veui.ui.editor.v2.u_2

class EffectsDismissListener(private val editor: u_2) :
    PopupWindow.OnDismissListener {
    override fun onDismiss() {
        editor.p0().q(null)
    }
}
