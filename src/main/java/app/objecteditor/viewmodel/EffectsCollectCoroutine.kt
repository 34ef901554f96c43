/*
 * Collects the view model's thumbnail flow and pushes each emitted map of bitmap lists, keyed by
 * ParcelUuid, into the timeline.
 */
package app.objecteditor.viewmodel

import android.graphics.Bitmap
import android.os.ParcelUuid
import app.binding.TimelineEffectEditorBinding
import kotlinx.coroutines.flow.FlowCollector

class EffectsCollectCoroutine(
    private val fragment: TimelineEffectEditorFragment,
    private val binding: TimelineEffectEditorBinding
) {
    /**
     * Suspends until the flow completes or the calling coroutine is cancelled, so it must run
     * inside a coroutine.
     */
    suspend fun invoke() {
        val flowCollector = ThumbsCollector(binding)
        fragment.viewModel.thumbsFlow.collect(flowCollector)
    }

    class ThumbsCollector(private val binding: TimelineEffectEditorBinding) : FlowCollector<Map<ParcelUuid, List<Bitmap>>> {
        override suspend fun emit(value: Map<ParcelUuid, List<Bitmap>>) {
            // Each emitted map replaces the timeline thumbnails.
            binding.videoTimeline.setThumbs(value)
        }
    }
}
