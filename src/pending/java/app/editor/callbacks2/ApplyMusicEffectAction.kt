package app.editor.callbacks2

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.editor.v2.e0_2

internal class ApplyMusicEffectAction(
  private val owner: e0_2,
  private val effect: EditorMusicEffect,
) : () -> Unit {
  override fun invoke() {
    with(owner) {
      // The effect is passed to v before H runs on the owner.
      v.u(effect, false)
      H()
    }
  }
}
