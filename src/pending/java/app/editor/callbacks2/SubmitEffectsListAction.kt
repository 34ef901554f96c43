package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.p_2

internal class SubmitEffectsListAction(
  private val owner: p_2,
) : (List<EffectItem>) -> Unit {
  override fun invoke(obj: List<EffectItem>) {
    // The same list is also handed to the callback that runs after submitting.
    owner.D.value.submit(obj, ListSubmitCallback(0, obj, owner))
  }
}
