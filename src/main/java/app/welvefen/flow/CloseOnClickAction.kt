/*
 * Click listener that finishes the given activity whatever view was clicked.
 */
package app.welvefen.flow

import android.view.View
import com.fenriro.sdk.ve.flow.WelveFenActivity

class CloseOnClickAction(val activity : WelveFenActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.finish()
    }

}
