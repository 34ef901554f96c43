/*
 * Flow collector passing each emitted value, cast to a Long-keyed bitmap map, to the thumbs view.
 */
package app.editor.timeline

import kotlinx.coroutines.flow.FlowCollector

class ThumbsEmitter<T>(private val fragment: VideoTrimmerFragment) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        fragment.binding.thumbsView.setThumbs(value as Map<Long, android.graphics.Bitmap?>)
    }
}
