/*
 * When the owner's condition holds, clears it and scrolls the item list to the first checked entry
 * of the current list.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.e_2

internal class ScrollToCheckedEffectAction(
  private val owner: e_2,
) : () -> Unit {
  override fun invoke() {
    if (owner.A) {
      owner.A = false

      val items = owner.o0().currentList

      val checkedEffect = items.firstOrNull {
        it.checked
      }
      val pos = if (checkedEffect != null) items.indexOf(checkedEffect) else -1

      // Equals pos >= 0, so only -1, meaning nothing checked, skips the scroll.
      if (pos > 0 || pos == 0) {
        owner.w.a(owner, e_2.E[0]).itemList.scrollToPosition(pos)
      }
    }
  }
}
