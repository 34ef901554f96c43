/*
 * Stores the latest insets on the fragment, then recomputes bottom margins for the given mode.
 */
package app.editor.interaction

import android.view.WindowInsets

class WindowInsetsListener(private val fragment: InteractionOnVideoFragment, private val mode: Int) :
  Function1<WindowInsets, Unit> {
  override fun invoke(insets: WindowInsets) {
    fragment.apply {
      lastWindowInsets = insets
      updateBottomMargins(mode)
    }
  }
}
