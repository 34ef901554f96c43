/*
 * Sends each click to the handler, which decides whether it runs. With no handler, the click does
 * nothing.
 */
package app.background

import android.view.View

internal class ThrottledClickListener(
    private val handler: TouchFeedbackHandler?,
    private val onClick: (View) -> Unit
) : View.OnClickListener {

    override fun onClick(view: View) {
        handler?.setOnClick(view, onClick)
    }
}
