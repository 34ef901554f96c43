/*
 * On a menu click, puts the captured text into the search view, cut down to the view's maxLength,
 * and always reports the click as handled.
 */
package app.ui.text

import android.view.MenuItem
import com.fenriro.sdk.core.ui.widget.EditorSearchView

class TruncatingMenuItemClickListener(
    private val text: CharSequence,
    private val view: EditorSearchView
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val string = text.toString()
        if (string.length > view.maxLength) {
            with(view) {
                // Inside with, both text and maxLength resolve to the view's own members. For
                // example, with maxLength 5, abcdefg becomes abcde.
                val truncated = string.substring(0 until maxLength)
                text = truncated
            }
        } else {
            view.text = string
        }
        return true
    }
}
