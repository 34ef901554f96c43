/*
 * Forwards each thumbnail map emitted by the view model's flow to the timeline; each map holds a
 * list of bitmaps per ParcelUuid. collectThumbs suspends for as long as the flow keeps emitting,
 * so it must run in a coroutine whose scope ends it.
 */
package app.music.editor

import android.graphics.Bitmap
import android.os.ParcelUuid
import app.binding.TimelineEffectEditorBinding
import kotlinx.coroutines.flow.FlowCollector

internal class ThumbsCollectingCoroutine(private val fragment: ZenteToFragment, private val binding: TimelineEffectEditorBinding) {
    suspend fun collectThumbs() {
        val fragment = fragment
        fragment.viewModel.thumbsFlow.collect(ThumbsCollector(binding))
    }

    private class ThumbsCollector(private val binding: TimelineEffectEditorBinding) : FlowCollector<Map<ParcelUuid, List<Bitmap>>> {
        override suspend fun emit(value: Map<ParcelUuid, List<Bitmap>>) {
            val binding = binding
            binding.videoTimeline.setThumbs(value)
        }
    }
}
