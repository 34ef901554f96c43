/*
 * Passes a click on an interaction icon to the adapter's onItemClick, with the bound
 * InteractionType.
 */
package app.editor.interaction

import android.view.View
import app.editor2.InteractionType

class DataClickListener(
    val owner: QuizAdapter,
    val data: InteractionType
) : View.OnClickListener {
    override fun onClick(p: View) {
        owner.onItemClick.invoke(data)
    }
}
