/*
 * Forwards a click to the owning fragment's popBackStack call.
 */
package app.editor.callbacks2

import android.view.View

internal class BackClickListener(
  private val owner: AdjustAudioFragment,
) : View.OnClickListener {
  override fun onClick(v: View) {
    owner.popBackStack()
  }
}
