/*
 * Runs the block on the first insets sent to the view, then removes itself so later dispatches
 * skip it; the insets pass through unchanged.
 */
package app.view

import android.view.View
import android.view.WindowInsets

class WindowInsetsOneShotListener(
    private val view: View,
    private val block: (insets: WindowInsets) -> Unit
) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        block(insets)
        view.setOnApplyWindowInsetsListener(null)
        return insets
    }
}
