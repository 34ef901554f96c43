/*
 * Feeds thumbnails to the video timeline: collect suspends until thumbsFlow completes or the
 * calling coroutine is cancelled, and each emitted map from uuid to bitmap list goes whole to
 * setThumbs.
 */
package blur.editor

import app.binding.TimelineEffectEditorBinding
import android.graphics.Bitmap
import android.os.ParcelUuid
import kotlinx.coroutines.flow.FlowCollector

internal class ThumbsCollector(
    private val fragment: TimelineEditorFragment,
    private val binding: TimelineEffectEditorBinding,
) {
    
    suspend fun collect() {
        fragment.viewModel.thumbsFlow.collect(ThumbsEmitter(binding))
    }
    
    private class ThumbsEmitter(
        private val binding: TimelineEffectEditorBinding,
    ) : FlowCollector<Map<ParcelUuid, List<Bitmap>>> {
        override suspend fun emit(value: Map<ParcelUuid, List<Bitmap>>) {
            binding.videoTimeline.setThumbs(value)
        }
    }
}
