package blur.editor

import app.binding.TimelineEffectEditorBinding
import kotlinx.coroutines.flow.FlowCollector

class ThumbsCollector(
    private val fragment: TimelineEditorFragment,
    private val binding: TimelineEffectEditorBinding,
) {
    
    /**
     * Suspends for as long as thumbsFlow emits; each emitted map replaces the timeline thumbnails.
     */
    suspend fun collect() {
        fragment.viewModel.thumbsFlow.collect(ThumbsEmitter(binding))
    }
    
    private class ThumbsEmitter(
        private val binding: TimelineEffectEditorBinding,
    ) : FlowCollector<Map<*, *>> {
        override suspend fun emit(value: Map<*, *>) {
            binding.videoTimeline.setThumbs(value)
        }
    }
}
