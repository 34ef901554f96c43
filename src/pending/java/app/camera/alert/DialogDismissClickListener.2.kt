package app.camera.alert

import android.view.View
import ly.img.android.pesdk.ui.widgets.s_2

/**
 * The half of DialogDismissClickListener that R8 merged in from a photo editor widget: any
 * clickType but 0 expects s_2; a mismatch throws ClassCastException.
 */
internal class DialogDismissClickListener(
    private val owner: Any,
    private val clickType: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (clickType) {
            else -> with(owner as s_2) {
                d?.let {
                    it.a.invoke(false)
                }
                f?.let {
                    it.removeView(this)
                    // Clearing f makes a repeated click skip the removal.
                    f = null
                }
            }
        }
    }
}
