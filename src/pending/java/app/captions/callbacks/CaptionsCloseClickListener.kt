/*
 * On click, calls selectCurrentCaption on owner.k0(), then dismisses the owner's dialog if there
 * is one.
 */
package app.captions.callbacks

import android.view.View
import com.fenriro.sdk.veui.ui.captions.f_2

internal class CaptionsCloseClickListener(
    private val owner: f_2
) : View.OnClickListener {
    override fun onClick(view: View?) {
        owner.k0().selectCurrentCaption()
        owner.dialog?.dismiss()
    }
}
