package blur.editor

import app.binding.TimelineEffectEditorBinding
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

class EffectListUpdater(
    private val binding: TimelineEffectEditorBinding,
    private val fragment: TimelineEditorFragment,
) : (List<ObjectEffect>) -> Unit {
    
    override fun invoke(effects: List<ObjectEffect>) {
        // Only blur effects go to the timeline, while the board view receives every effect.
        val blurs = effects.filterIsInstance<ObjectEffect.BlurEffect>()
        binding.videoTimeline.apply {
            timelineCount = fragment.viewModel.timelineCount
            B(blurs)
        }
        binding.boardView.setEffects(effects.toSet())
        fragment.effectsAdapter.value.apply {
            // Items accept clicks only while at least one blur effect exists.
            clickEnabled = blurs.isNotEmpty()
            applyFilter()
        }
    }
}
