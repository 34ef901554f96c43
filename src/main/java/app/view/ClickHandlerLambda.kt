/*
 * Wraps a click lambda in a class, and invoke passes the view to it.
 */
package app.view

import android.view.View

class ClickHandlerLambda(
    private val onClick: (view: View) -> Unit
) : (View) -> Unit {
    override fun invoke(view: View) = onClick(view)
}
