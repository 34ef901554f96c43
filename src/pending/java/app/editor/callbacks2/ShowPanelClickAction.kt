/*
 * Handles a view click by passing true and a new ExportPanelCallback for the owner onward.
 */
package app.editor.callbacks2

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.u_2

internal class ShowPanelClickAction(
  private val owner: u_2,
) : (View) -> Unit {
  override fun invoke(view: View) {
    owner.p0().D(true, ExportPanelCallback(owner))
  }
}
