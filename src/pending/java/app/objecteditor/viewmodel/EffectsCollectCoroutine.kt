package app.objecteditor.viewmodel

import android.graphics.Bitmap
import app.binding.TimelineEffectEditorBinding
import kotlinx.coroutines.flow.FlowCollector

class EffectsCollectCoroutine(
    private val fragment: TimelineEffectEditorFragment,
    private val binding: TimelineEffectEditorBinding
) {
    /**
     * Suspends for as long as thumbsFlow keeps emitting. Cancel the calling coroutine to stop
     * collecting.
     */
    suspend fun invoke() {
        val flowCollector = ThumbsCollector<Any?>(binding)
        fragment.viewModel.thumbsFlow.collect(flowCollector)
    }

    class ThumbsCollector<T>(private val binding: TimelineEffectEditorBinding) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // Every emitted value is expected to be a Map<Long, Bitmap>. A value that is not a Map
            // throws here.
            binding.videoTimeline.setThumbs(value as Map<Long, Bitmap>)
        }
    }
}
