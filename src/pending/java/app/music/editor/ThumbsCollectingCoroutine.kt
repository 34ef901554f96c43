package app.music.editor

import app.binding.TimelineEffectEditorBinding
import kotlinx.coroutines.flow.FlowCollector

class ThumbsCollectingCoroutine(private val fragment: ZenteToFragment, private val binding: TimelineEffectEditorBinding) {
    /**
     * Suspends while thumbsFlow is collected; each emitted map goes to setThumbs. Cancelling the
     * caller stops collection.
     */
    suspend fun collectThumbs() {
        val fragment = fragment
        fragment.i0().thumbsFlow.collect(ThumbsCollector(binding))
    }

    private class ThumbsCollector(private val binding: TimelineEffectEditorBinding) : FlowCollector<Map<*, *>> {
        override suspend fun emit(value: Map<*, *>) {
            val binding = binding
            binding.videoTimeline.setThumbs(value)
        }
    }
}
