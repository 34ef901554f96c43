package blur.editor

import app.binding.TimelineEffectEditorBinding
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

internal class EffectListUpdater(
    private val binding: TimelineEffectEditorBinding,
    private val fragment: TimelineEditorFragment,
) : (List<ObjectEffect>) -> Unit {
    
    override fun invoke(effects: List<ObjectEffect>) {
        // Only blur effects go to the timeline, while the board view receives every effect.
        val blurs = effects.filterIsInstance<ObjectEffect.BlurEffect>()
        binding.videoTimeline.apply {
            setTimelineCount(fragment.viewModel.timelineCount)
            setEffectTracks(blurs)
        }
        binding.boardView.setEffects(effects.toSet())
        fragment.effectsAdapter.value.apply {
            // The delete button (category 2) shows only while at least one blur effect exists, as
            // the object editor's TimelineUpdater does; clickEnabled is the adapter's own debounce.
            showAll = blurs.isNotEmpty()
            applyFilter()
        }
    }
}
