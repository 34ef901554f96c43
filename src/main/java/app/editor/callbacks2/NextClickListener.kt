/*
 * Handles a click by telling the owning fragment to discard its adjusted changes.
 */
package app.editor.callbacks2

import android.view.View

internal class NextClickListener(
  private val owner: AdjustAudioFragment,
) : View.OnClickListener {
  override fun onClick(v: View) {
    owner.discardAdjustedChanges()
  }
}
