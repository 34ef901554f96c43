/*
 * Pushes a new effect list into the timeline along with the view model's track count, then sets
 * the adapter's showAll flag to whether any effect exists.
 */
package app.objecteditor.viewmodel

import app.binding.TimelineEffectEditorBinding
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

class TimelineUpdater(
    private val binding: TimelineEffectEditorBinding,
    private val fragment: TimelineEffectEditorFragment
) : Function1<List<ObjectEffect>, Unit> {
    override fun invoke(effectList: List<ObjectEffect>) {
        binding.videoTimeline.setTimelineCount(fragment.viewModel.timelineCount)
        binding.videoTimeline.setEffectTracks(effectList)
        fragment.effectAdapter.showAll = effectList.isNotEmpty()
        // Runs after the flag is set, so the filter sees the new value.
        fragment.effectAdapter.applyFilter()
    }
}
