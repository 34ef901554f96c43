/*
 * Collects the view model's thumbnail flow and hands each emitted list of bitmaps to the overlay
 * view. observe suspends for as long as the flow keeps emitting, so it has to be called from a
 * coroutine.
 */
package editor3

import android.graphics.Bitmap
import app.binding.EditorOverlayBinding
import kotlinx.coroutines.flow.FlowCollector

class ObserveThumbsJob(
    private val viewModel: EditorViewModel,
    private val binding: EditorOverlayBinding
) {

    suspend fun observe() {

        viewModel.thumbsFlow
            .collect(
                collector = ThumbsCollector(
                    binding = binding
                )
            )

    }

    private class ThumbsCollector(
        private val binding: EditorOverlayBinding
    ) : FlowCollector<List<Bitmap>> {

        override suspend fun emit(value: List<Bitmap>) {

            binding.overlayView.setThumbs(value)

        }

    }

}
