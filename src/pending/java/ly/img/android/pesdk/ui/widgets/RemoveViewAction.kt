/*
 * When invoked, passes the view to titleBar.h.remove, and for a TextView also to removeView on
 * titleBar.k when k is not null.
 */
package ly.img.android.pesdk.ui.widgets

import android.view.View
import android.widget.TextView

internal class RemoveViewAction(
    private val titleBar: ImgLyTitleBar,
    private val view: View
) : () -> Unit {
    override fun invoke() {
        titleBar.h.remove(view)
        if (view is TextView) {
            titleBar.k?.removeView(view)
        }
    }
}
