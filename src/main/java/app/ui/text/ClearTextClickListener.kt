/*
 * On click, empties the given search view's text and ignores the clicked view.
 */
package app.ui.text

import android.view.View
import com.fenriro.sdk.core.ui.widget.EditorSearchView

class ClearTextClickListener(private val view: EditorSearchView) : View.OnClickListener {

    override fun onClick(v: View?) {
        view.text = ""
    }
}
