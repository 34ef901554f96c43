package app.objecteditor.viewmodel

import app.binding.TimelineEffectEditorBinding
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

class EffectsSetter(private val binding: TimelineEffectEditorBinding) : Function1<List<ObjectEffect>, Unit> {
    override fun invoke(effectList: List<ObjectEffect>) {
        // The board takes the effects as a set.
        binding.boardView.setEffects(effectList.toSet())
    }
}
