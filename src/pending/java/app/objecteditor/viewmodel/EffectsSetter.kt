package app.objecteditor.viewmodel

import app.binding.TimelineEffectEditorBinding

class EffectsSetter(private val binding: TimelineEffectEditorBinding) : Function1<List<*>, Unit> {
    override fun invoke(effectList: List<*>) {
        // The list goes through d10.y_2.J0 before the board receives it.
        binding.boardView.setEffects(d10.y_2.J0(effectList))
    }
}
