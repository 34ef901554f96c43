package app.editor.callbacks2

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel

internal class ApplyMusicEffectAction(
  private val owner: VideoEditorV2ViewModel,
  private val effect: EditorMusicEffect,
) : () -> Unit {
  override fun invoke() {
    with(owner) {
      // The effect is deleted before the view state is reset.
      editorDomain.deleteEffect(effect, false)
      resetViewState()
    }
  }
}
