/*
 * Passes the thumbnail metadata produced by the thumb collector thread straight to the overlay
 * view's setThumbsMeta.
 */
package editor3

import app.binding.EditorOverlayBinding
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread

class ThumbsMetaConsumer(
    private val binding: EditorOverlayBinding
) : (ThumbCollectorThread.ResultVideoThumbsMeta) -> Unit {

    override fun invoke(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        binding.overlayView.setThumbsMeta(meta)
    }

}
